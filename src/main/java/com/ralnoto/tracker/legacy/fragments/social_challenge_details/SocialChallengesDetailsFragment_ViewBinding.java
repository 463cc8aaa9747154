/*
 * Connects a SocialChallengesDetailsFragment to its inflated layout through ButterKnife. The
 * constructor looks up each view by id under the given root, stores it in the fragment's fields
 * and wires six buttons to the fragment's click handlers, and unbind reverses all of it. The six
 * button views are also kept here so unbind can detach their listeners after the fragment's own
 * fields are cleared. Construct it on the UI thread with a root that holds every id, and call
 * unbind once, when the view is torn down.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class SocialChallengesDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private SocialChallengesDetailsFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the click listener after that
   * field is cleared. The other button views below serve the same purpose.
   */
  private View joinButtonView;

  private View leaveButtonView;

  private View inviteButtonView;

  private View uploadButtonView;

  private View viewButtonView;

  private View disableNotisButtonView;

  @UiThread
  public SocialChallengesDetailsFragment_ViewBinding(final SocialChallengesDetailsFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view. It is looked up first as a plain View so the listener can be
    // attached, then cast into the typed field.
    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view is not a
    // TextView. The quoted field name only feeds that error message, and the same holds for every
    // lookup below.
    target.mStartDateTextView = Utils.findRequiredViewAsType(source, ViewIds.start_date_text, "field 'mStartDateTextView'", TextView.class);
    target.mEndDateTextView = Utils.findRequiredViewAsType(source, ViewIds.end_date_text, "field 'mEndDateTextView'", TextView.class);
    target.mGoalTextView = Utils.findRequiredViewAsType(source, ViewIds.goal_text, "field 'mGoalTextView'", TextView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, ViewIds.type_text, "field 'mTypeTextView'", TextView.class);
    target.mTrackingTypeLabel = Utils.findRequiredViewAsType(source, ViewIds.tracking_type_label, "field 'mTrackingTypeLabel'", TextView.class);
    target.mTrackingTypeTextView = Utils.findRequiredViewAsType(source, ViewIds.tracking_type_text, "field 'mTrackingTypeTextView'", TextView.class);
    target.mCreatorTextView = Utils.findRequiredViewAsType(source, ViewIds.creator_text, "field 'mCreatorTextView'", TextView.class);
    target.mHeaderTextView = Utils.findRequiredViewAsType(source, ViewIds.header_text, "field 'mHeaderTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRootView = Utils.findRequiredView(source, ViewIds.root_view, "field 'mRootView'");
    // The description names both the field and the handler because this one lookup serves both.
    view = Utils.findRequiredView(source, ViewIds.join_button, "field 'mJoinButton' and method 'onJoinButtonClicked'");
    target.mJoinButton = Utils.castView(view, ViewIds.join_button, "field 'mJoinButton'", Button.class);
    joinButtonView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling doClick, so one
    // tap produces a single onJoinButtonClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onJoinButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.leave_button, "field 'mLeaveButton' and method 'onLeaveButtonClicked'");
    target.mLeaveButton = Utils.castView(view, ViewIds.leave_button, "field 'mLeaveButton'", Button.class);
    leaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLeaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.invite_button, "field 'mInviteButton' and method 'onInviteButtonClicked'");
    target.mInviteButton = Utils.castView(view, ViewIds.invite_button, "field 'mInviteButton'", Button.class);
    inviteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInviteButtonClicked();
      }
    });
    // The upload, view and disable-notifications buttons follow the same lookup, cast and listener
    // pattern as join, each bound to its own handler.
    view = Utils.findRequiredView(source, ViewIds.upload_button, "field 'uploadButton' and method 'onUploadClick'");
    target.uploadButton = Utils.castView(view, ViewIds.upload_button, "field 'uploadButton'", Button.class);
    uploadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUploadClick();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.view_button, "field 'viewButton' and method 'onViewClick'");
    target.viewButton = Utils.castView(view, ViewIds.view_button, "field 'viewButton'", Button.class);
    viewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.disable_notifications_button, "field 'disableNotisButton' and method 'onDisableNotificationsClick'");
    target.disableNotisButton = Utils.castView(view, ViewIds.disable_notifications_button, "field 'disableNotisButton'", Button.class);
    disableNotisButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDisableNotificationsClick();
      }
    });
    // The remaining lookups only fill fields. These views get no listeners, so unbind has nothing
    // to detach for them.
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.error_text_view, "field 'mErrorTextView'", TextView.class);
    target.mNumberOfQuestionsTextView = Utils.findRequiredViewAsType(source, ViewIds.number_of_questions_text, "field 'mNumberOfQuestionsTextView'", TextView.class);
    target.mNumberOfQuestionsDetailsTextView = Utils.findRequiredViewAsType(source, ViewIds.number_of_questions_details_text, "field 'mNumberOfQuestionsDetailsTextView'", TextView.class);
    target.yourTeamContainer = Utils.findRequiredView(source, ViewIds.your_team_container, "field 'yourTeamContainer'");
    target.tvYourTeamDetails = Utils.findRequiredViewAsType(source, ViewIds.your_team_details, "field 'tvYourTeamDetails'", FenveriaTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and nulled before the fields are cleared, so a repeated call
    // fails fast with the exception below.
    SocialChallengesDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment no longer references its old view hierarchy and must not touch
    // these fields.
    target.mStartDateTextView = null;
    target.mEndDateTextView = null;
    target.mGoalTextView = null;
    target.mTypeTextView = null;
    target.mTrackingTypeLabel = null;
    target.mTrackingTypeTextView = null;
    target.mCreatorTextView = null;
    target.mHeaderTextView = null;
    target.mProgressBar = null;
    target.mRootView = null;
    target.mJoinButton = null;
    target.mLeaveButton = null;
    target.mInviteButton = null;
    target.uploadButton = null;
    target.viewButton = null;
    target.disableNotisButton = null;
    target.mErrorTextView = null;
    target.mNumberOfQuestionsTextView = null;
    target.mNumberOfQuestionsDetailsTextView = null;
    target.yourTeamContainer = null;
    target.tvYourTeamDetails = null;

    // Each listener holds the fragment, so it is removed from its view before the stored view
    // reference is dropped.
    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
    leaveButtonView.setOnClickListener(null);
    leaveButtonView = null;
    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
    uploadButtonView.setOnClickListener(null);
    uploadButtonView = null;
    viewButtonView.setOnClickListener(null);
    viewButtonView = null;
    disableNotisButtonView.setOnClickListener(null);
    disableNotisButtonView = null;
  }
}
