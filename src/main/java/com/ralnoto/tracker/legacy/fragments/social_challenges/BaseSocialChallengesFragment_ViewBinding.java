/*
 * ButterKnife view binding that looks up the progress bar and error text view in the inflated
 * layout and assigns them to the fragment, then nulls them on unbind.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.Ids;

public class BaseSocialChallengesFragment_ViewBinding implements Unbinder {
  private BaseSocialChallengesFragment fragment;

  @UiThread
  public BaseSocialChallengesFragment_ViewBinding(BaseSocialChallengesFragment target, View source) {
    this.fragment = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, Ids.Pd, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, Ids.N6, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSocialChallengesFragment target = this.fragment;
    // The fragment reference is nulled on the first unbind, so a second call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
  }
}
