/*
 * Connects the views of an inflated details layout to the fields of a
 * CreateChallengeTemplateDetailsFragment and later releases them. The constructor looks up each
 * view by id in the source view and writes it into the matching fragment field. unbind nulls those
 * same fields, so the fragment no longer holds views from a destroyed layout. The binding keeps
 * the target only between these two calls.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class CreateChallengeTemplateDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private CreateChallengeTemplateDetailsFragment target;

  /**
   * Must run on the main thread. Every lookup is required, so construction throws if the layout
   * lacks any of these ids or holds a view of another type under one; no field is left null.
   */
  @UiThread
  public CreateChallengeTemplateDetailsFragment_ViewBinding(CreateChallengeTemplateDetailsFragment target,
      View source) {
    this.target = target;

    // The quoted text names the field and appears only in the error message when the lookup fails.
    target.startDateView = Utils.findRequiredViewAsType(source, ViewIds.startDateView, "field 'startDateView'", TextView.class);
    target.endDateView = Utils.findRequiredViewAsType(source, ViewIds.endDateView, "field 'endDateView'", TextView.class);
    // Bound as a plain View with no type check, so any widget is accepted for this id; the same
    // holds for teamsLabel and teamRankingLabel.
    target.createButton = Utils.findRequiredView(source, ViewIds.createButton, "field 'createButton'");
    target.photoView = Utils.findRequiredViewAsType(source, ViewIds.photoView, "field 'photoView'", ImageView.class);
    target.teamOperatorView = Utils.findRequiredViewAsType(source, ViewIds.teamOperatorView, "field 'teamOperatorView'", TextView.class);
    target.activitiesRadioGroup = Utils.findRequiredViewAsType(source, ViewIds.activitiesRadioGroup, "field 'activitiesRadioGroup'", RadioGroup.class);
    target.activitiesRadioButton = Utils.findRequiredViewAsType(source, ViewIds.activitiesRadioButton, "field 'activitiesRadioButton'", RadioButton.class);
    target.activitiesLabel = Utils.findRequiredViewAsType(source, ViewIds.activitiesLabel, "field 'activitiesLabel'", TextView.class);
    target.teamsLabel = Utils.findRequiredView(source, ViewIds.teamsLabel, "field 'teamsLabel'");
    target.teamsListView = Utils.findRequiredViewAsType(source, ViewIds.teamsListView, "field 'teamsListView'", ListView.class);
    target.teamRankingLabel = Utils.findRequiredView(source, ViewIds.teamRankingLabel, "field 'teamRankingLabel'");
    target.teamRankingRadioGroup = Utils.findRequiredViewAsType(source, ViewIds.teamRankingRadioGroup, "field 'teamRankingRadioGroup'", RadioGroup.class);
    target.criteriaValueInput = Utils.findRequiredViewAsType(source, ViewIds.criteriaValueInput, "field 'criteriaValueInput'", EditText.class);
    target.criteriaValuePicker = Utils.findRequiredViewAsType(source, ViewIds.criteriaValuePicker, "field 'criteriaValuePicker'", NumberPicker.class);
    target.shareRg = Utils.findRequiredViewAsType(source, ViewIds.shareRg, "field 'shareRg'", RadioGroup.class);
    target.shareFriendsRb = Utils.findRequiredViewAsType(source, ViewIds.shareFriendsRb, "field 'shareFriendsRb'", RadioButton.class);
    target.shareGroupsRb = Utils.findRequiredViewAsType(source, ViewIds.shareGroupsRb, "field 'shareGroupsRb'", RadioButton.class);
    // The layout must use FenveriaTextView here; a plain TextView fails the type check.
    target.shareGroupsTv = Utils.findRequiredViewAsType(source, ViewIds.shareGroupsTv, "field 'shareGroupsTv'", FenveriaTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateChallengeTemplateDetailsFragment target = this.target;
    // A second call fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding keeps no reference to the fragment after release.
    this.target = null;

    // Each field set in the constructor is reset here; a field added to one list must also be
    // added to the other.
    target.startDateView = null;
    target.endDateView = null;
    target.createButton = null;
    target.photoView = null;
    target.teamOperatorView = null;
    target.activitiesRadioGroup = null;
    target.activitiesRadioButton = null;
    target.activitiesLabel = null;
    target.teamsLabel = null;
    target.teamsListView = null;
    target.teamRankingLabel = null;
    target.teamRankingRadioGroup = null;
    target.criteriaValueInput = null;
    target.criteriaValuePicker = null;
    target.shareRg = null;
    target.shareFriendsRb = null;
    target.shareGroupsRb = null;
    target.shareGroupsTv = null;
  }
}
