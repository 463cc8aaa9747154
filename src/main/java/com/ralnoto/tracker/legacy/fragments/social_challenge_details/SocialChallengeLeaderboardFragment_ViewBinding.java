/*
 * Binds the fragment's progress bar, error text and join button by id with findRequiredViewAsType,
 * which fails when a view is missing or has the wrong type. Unbinding nulls those fields and drops
 * the fragment reference.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class SocialChallengeLeaderboardFragment_ViewBinding implements Unbinder {
  private SocialChallengeLeaderboardFragment target;

  @UiThread
  public SocialChallengeLeaderboardFragment_ViewBinding(SocialChallengeLeaderboardFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.error_text_view, "field 'mErrorTextView'", TextView.class);
    target.joinButton = Utils.findRequiredViewAsType(source, ViewIds.join_button, "field 'joinButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengeLeaderboardFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
    target.joinButton = null;
  }
}
