/*
 * Binds the @BindView fields of BodyDetailsFragment to views under a given root and clears them
 * again. The constructor looks up each of the eight ids with Utils.findRequiredView, which throws
 * when an id is missing, so after construction every field is set. unbind sets them all back to
 * null and may run only once.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.body;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class BodyDetailsFragment_ViewBinding implements Unbinder {
  private BodyDetailsFragment target;

  @UiThread
  public BodyDetailsFragment_ViewBinding(BodyDetailsFragment target, View source) {
    // Keeps the fragment so that unbind can clear the same fields later.
    this.target = target;

    target.rootHeader = Utils.findRequiredView(source, ViewIds.root_header, "field 'rootHeader'");
    target.rootCoachDetails = Utils.findRequiredView(source, ViewIds.root_coach_details, "field 'rootCoachDetails'");
    target.coachDetailsViewDivider = Utils.findRequiredView(source, ViewIds.coach_details_divider, "field 'coachDetailsViewDivider'");
    target.headerDivider = Utils.findRequiredView(source, ViewIds.header_divider, "field 'headerDivider'");
    target.rootMeasurementDetails = Utils.findRequiredView(source, ViewIds.root_measurement_details, "field 'rootMeasurementDetails'");
    target.rootWeightDetails = Utils.findRequiredView(source, ViewIds.root_weight_details, "field 'rootWeightDetails'");
    target.weightDetailsViewDivider2 = Utils.findRequiredView(source, ViewIds.weight_details_divider2, "field 'weightDetailsViewDivider2'");
    target.weightDetailsViewDivider3 = Utils.findRequiredView(source, ViewIds.weight_details_divider3, "field 'weightDetailsViewDivider3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BodyDetailsFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootHeader = null;
    target.rootCoachDetails = null;
    target.coachDetailsViewDivider = null;
    target.headerDivider = null;
    target.rootMeasurementDetails = null;
    target.rootWeightDetails = null;
    target.weightDetailsViewDivider2 = null;
    target.weightDetailsViewDivider3 = null;
  }
}
