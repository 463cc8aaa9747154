/*
 * Assigns the fragment's rootHeader from the goals_header view in the given root through
 * Utils.findRequiredView, which fails if that view is absent. unbind clears the field again.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.goals;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class GoalsRewardsDetailsFragment_ViewBinding implements Unbinder {
  private GoalsRewardsDetailsFragment target;

  @UiThread
  public GoalsRewardsDetailsFragment_ViewBinding(GoalsRewardsDetailsFragment target, View source) {
    this.target = target;

    target.rootHeader = Utils.findRequiredView(source, ViewIds.goals_header, "field 'rootHeader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GoalsRewardsDetailsFragment target = this.target;
    // Because target is nulled first, a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootHeader = null;
  }
}
