/*
 * Binds the teams fragment's progress bar, error text and join button to views found under the
 * given root, and clears those fields in unbind. No click listeners are set here. unbind works
 * only once and throws on a second call, because target is cleared first.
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

import com.mitefen.R;

public class SocialChallengeTeamsFragment_ViewBinding implements Unbinder {
  private SocialChallengeTeamsFragment target;

  @UiThread
  public SocialChallengeTeamsFragment_ViewBinding(SocialChallengeTeamsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pbUpdating, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.tvErrorMessage, "field 'mErrorTextView'", TextView.class);
    target.joinButton = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'joinButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengeTeamsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling the fields again.
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
    target.joinButton = null;
  }
}
