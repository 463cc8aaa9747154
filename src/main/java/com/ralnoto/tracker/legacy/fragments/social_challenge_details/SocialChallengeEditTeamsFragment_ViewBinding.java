/*
 * Points the fragment's progress bar and error text fields at views found by id in the given root
 * view, and sets them back to null on unbind. Each lookup fails at once if its view is missing or
 * is not of the expected type.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class SocialChallengeEditTeamsFragment_ViewBinding implements Unbinder {
  private SocialChallengeEditTeamsFragment target;

  @UiThread
  public SocialChallengeEditTeamsFragment_ViewBinding(SocialChallengeEditTeamsFragment target,
                                                      View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.error_text_view, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengeEditTeamsFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
  }
}
