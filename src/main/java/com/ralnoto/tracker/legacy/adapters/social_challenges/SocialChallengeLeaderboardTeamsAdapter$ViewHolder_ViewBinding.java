/*
 * Binds the teams leaderboard row holder's name, rank, value and arrow fields to views found by id
 * in the item view, and nulls them on unbind. A missing or wrongly typed view makes the
 * constructor throw with the field name; because target is cleared on the first unbind, a second
 * one throws IllegalStateException.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class SocialChallengeLeaderboardTeamsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SocialChallengeLeaderboardTeamsAdapter.ViewHolder target;

  @UiThread
  public SocialChallengeLeaderboardTeamsAdapter$ViewHolder_ViewBinding(SocialChallengeLeaderboardTeamsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, ViewIds.name, "field 'nameTextView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, ViewIds.rank, "field 'rankTextView'", TextView.class);
    target.valueTextView = Utils.findRequiredViewAsType(source, ViewIds.value, "field 'valueTextView'", TextView.class);
    // arrowView is a plain View, which the adapter hides or shows depending on read-only mode.
    target.arrowView = Utils.findRequiredView(source, ViewIds.arrow, "field 'arrowView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengeLeaderboardTeamsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.rankTextView = null;
    target.valueTextView = null;
    target.arrowView = null;
  }
}
