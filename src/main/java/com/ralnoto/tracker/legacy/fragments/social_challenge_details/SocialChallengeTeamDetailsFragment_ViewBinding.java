/*
 * Connects the details fragment's view fields to views found under the given root and wires the
 * Done and Cancel buttons to its handlers; unbind undoes all of it. unbind works only once,
 * because it clears target first and a second call finds it null and throws.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitefen.R;

public class SocialChallengeTeamDetailsFragment_ViewBinding implements Unbinder {
  private SocialChallengeTeamDetailsFragment target;

  private View doneButtonView;

  private View cancelButtonView;

  @UiThread
  public SocialChallengeTeamDetailsFragment_ViewBinding(
      final SocialChallengeTeamDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field or method, if the id is missing or the view
    // has the wrong type.
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.tfName, "field 'mNameEditText'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pbUpdating, "field 'mProgressBar'", ProgressBar.class);
    target.mRootView = Utils.findRequiredView(source, R.id.srcRoot, "field 'mRootView'");
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.tvErrorMessage, "field 'mErrorTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBottomRight, "method 'onDoneButtonClicked'");
    doneButtonView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely after the first, so a rapid
    // double tap calls onDoneButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBottomLeft, "method 'onCancelButtonClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengeTeamDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of running twice.
    this.target = null;

    target.mNameEditText = null;
    target.mProgressBar = null;
    target.mRootView = null;
    target.mErrorTextView = null;

    // Removing the listeners stops button views that are still held elsewhere from calling into
    // the fragment.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
