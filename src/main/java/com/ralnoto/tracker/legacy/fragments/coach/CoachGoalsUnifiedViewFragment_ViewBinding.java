/*
 * Looks up the goals list RecyclerView by id in a source view and assigns it to a
 * CoachGoalsUnifiedViewFragment field; unbind sets that field back to null.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class CoachGoalsUnifiedViewFragment_ViewBinding implements Unbinder {
  private CoachGoalsUnifiedViewFragment target;

  @UiThread
  public CoachGoalsUnifiedViewFragment_ViewBinding(CoachGoalsUnifiedViewFragment target,
      View source) {
    this.target = target;

    target.goalsListRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.goalsListRecyclerView, "field 'goalsListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoachGoalsUnifiedViewFragment target = this.target;
    // Calling unbind a second time throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goalsListRecyclerView = null;
  }
}
