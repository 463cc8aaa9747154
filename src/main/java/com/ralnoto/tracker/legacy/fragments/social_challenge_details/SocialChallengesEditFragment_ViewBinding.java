/*
 * Connects SocialChallengesEditFragment to its layout: ButterKnife.bind in the fragment's
 * onCreateView returns this Unbinder, and onDestroyView calls unbind. The constructor looks up
 * each required view by id and assigns it to the matching fragment field. Four click targets are
 * given debounced listeners that call the fragment's handlers. unbind clears those fields and
 * listeners and can run only once.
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

import com.ralnoto.tracker.legacy.ViewIds;

public class SocialChallengesEditFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which also marks the bindings as cleared.
   */
  private SocialChallengesEditFragment target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners.
   */
  private View doneButtonView;

  private View cancelButtonView;

  private View endDatePickerView;

  private View editTeamButtonView;

  @UiThread
  public SocialChallengesEditFragment_ViewBinding(final SocialChallengesEditFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type; the
    // description string names the field in that error.
    target.mNameEditText = Utils.findRequiredViewAsType(source, ViewIds.name_edit_text, "field 'mNameEditText'", EditText.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, ViewIds.description_edit_text, "field 'mDescriptionEditText'", TextView.class);
    target.mEndDateTextView = Utils.findRequiredViewAsType(source, ViewIds.end_date_text_view, "field 'mEndDateTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRootView = Utils.findRequiredView(source, ViewIds.root_view, "field 'mRootView'");
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.error_text_view, "field 'mErrorTextView'", TextView.class);
    target.mEditTeamHolder = Utils.findRequiredView(source, ViewIds.edit_team_holder, "field 'mEditTeamHolder'");
    // The description names the handler method, so a missing view in the layout is reported
    // against onDoneButtonClicked.
    view = Utils.findRequiredView(source, ViewIds.done_button, "method 'onDoneButtonClicked'");
    doneButtonView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one it already
    // handled, which keeps done from starting two requests from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.cancel_button, "method 'onCancelButtonClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.end_date_picker, "method 'onEndDatePickerClicked'");
    endDatePickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEndDatePickerClicked();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.edit_team_button, "method 'onEditTeamButtonClicked'");
    editTeamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditTeamButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengesEditFragment target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping references to the destroyed view tree.
    target.mNameEditText = null;
    target.mDescriptionEditText = null;
    target.mEndDateTextView = null;
    target.mProgressBar = null;
    target.mRootView = null;
    target.mErrorTextView = null;
    target.mEditTeamHolder = null;

    // The listeners are removed so that views still alive cannot call into the fragment after
    // unbind.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    endDatePickerView.setOnClickListener(null);
    endDatePickerView = null;
    editTeamButtonView.setOnClickListener(null);
    editTeamButtonView = null;
  }
}
