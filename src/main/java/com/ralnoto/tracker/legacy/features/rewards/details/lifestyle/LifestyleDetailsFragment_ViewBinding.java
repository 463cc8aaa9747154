/*
 * Connects LifestyleDetailsFragment to its layout by assigning the header and the four section
 * roots from the given view. unbind clears those same five fields.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.lifestyle;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class LifestyleDetailsFragment_ViewBinding implements Unbinder {
  private LifestyleDetailsFragment target;

  @UiThread
  public LifestyleDetailsFragment_ViewBinding(LifestyleDetailsFragment target, View source) {
    this.target = target;

    // Utils.findRequiredView fails with an exception when an id is missing, so all five views must
    // exist in the inflated layout.
    target.rootHeader = Utils.findRequiredView(source, ViewIds.lifestyle_header, "field 'rootHeader'");
    target.rootLifestyle = Utils.findRequiredView(source, ViewIds.lifestyle_section, "field 'rootLifestyle'");
    target.rootNutrition = Utils.findRequiredView(source, ViewIds.nutrition_section, "field 'rootNutrition'");
    target.rootActivityGoals = Utils.findRequiredView(source, ViewIds.activity_goals_section, "field 'rootActivityGoals'");
    target.rootNutritionGoals = Utils.findRequiredView(source, ViewIds.nutrition_goals_section, "field 'rootNutritionGoals'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LifestyleDetailsFragment target = this.target;
    // Because target is nulled before the fields are cleared, a repeated unbind throws rather than
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootHeader = null;
    target.rootLifestyle = null;
    target.rootNutrition = null;
    target.rootActivityGoals = null;
    target.rootNutritionGoals = null;
  }
}
