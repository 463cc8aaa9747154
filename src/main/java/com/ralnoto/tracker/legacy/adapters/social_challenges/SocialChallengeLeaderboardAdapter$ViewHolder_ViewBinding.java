/*
 * Binds the leaderboard row holder's name, rank, value, avatar and root fields to views found by
 * id in the item view, and nulls them on unbind. The constructor throws if a required view is
 * missing or of the wrong type, naming the field in the message. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class SocialChallengeLeaderboardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SocialChallengeLeaderboardAdapter.ViewHolder target;

  @UiThread
  public SocialChallengeLeaderboardAdapter$ViewHolder_ViewBinding(SocialChallengeLeaderboardAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, ViewIds.name, "field 'nameTextView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, ViewIds.rank, "field 'rankTextView'", TextView.class);
    target.valueTextView = Utils.findRequiredViewAsType(source, ViewIds.value, "field 'valueTextView'", TextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, ViewIds.avatar, "field 'avatarImageView'", ImageView.class);
    // rootView is bound as a plain View, so no type check applies to it.
    target.rootView = Utils.findRequiredView(source, ViewIds.root, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengeLeaderboardAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes any later unbind call fail fast.
    this.target = null;

    target.nameTextView = null;
    target.rankTextView = null;
    target.valueTextView = null;
    target.avatarImageView = null;
    target.rootView = null;
  }
}
