/*
 * Binds a ScrollView-rooted dashboard whose header LinearLayout includes a nested layout with its
 * own FieldsBinding, held as sleepDashboard. The parent forwards each lifecycle step to that
 * child. invalidateAll invalidates it, executeBindings flushes it, hasPendingBindings asks it, and
 * setLifecycleOwner passes the owner on. The child is the one observed field, local id 0, and only
 * a change reported for all of its properties marks the parent dirty.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SleepDashboardBinding extends StackedChartBinding {
  /**
   * Sized to the nine binding slots. Slot 1, the header, includes one layout whose binding lands
   * in slot 2.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
  static {
    sIncludes.setIncludes(1, 
            new String[] {"sleep_dashboard_layout"},
            new int[] {2},
            new int[] {com.ralnoto.tracker.legacy.ResourceIds3.sleepDashboardLayout});
  }

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.noteText, 3);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.footerLayout, 4);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.valueText, 5);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.labelText, 6);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.chartView, 7);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.titleText, 8);
  }

  @NonNull
  private final ScrollView rootView;

  private long mDirtyFlags = -1L;

  public SleepDashboardBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  /**
   * Only the _all id sets bit 0x1 and reports the change as handled; any single-property id
   * returns false and leaves the flags alone.
   */
  private boolean onSleepDashboardChanged(FieldsBinding sleepDashboard, int fieldId) {
    if (fieldId == com.ralnoto.tracker.legacy.BindingVariables._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
    // Runs the child's pending pass now, after the parent's own flags are cleared.
    androidx.databinding.ViewDataBinding.executeBindingsOn(sleepDashboard);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // A dirty child keeps the parent pending even when the parent's own flags are zero.
    if (sleepDashboard.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // The child is invalidated too, so both bind on the next pass.
    sleepDashboard.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onSleepDashboardChanged((FieldsBinding) object, fieldId);
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    sleepDashboard.setLifecycleOwner(lifecycleOwner);
  }

  private SleepDashboardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 is the observed-field count, matching the single case in onFieldChange.
    super(bindingComponent, root, 1
        , (com.ralnoto.tracker.legacy.view.StackedChartView) bindings[7]
        , (android.widget.LinearLayout) bindings[1]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8]
        , (FieldsBinding) bindings[2]
        , (android.widget.LinearLayout) bindings[4]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
        );
    this.headerLayout.setTag(null);
    this.rootView = (android.widget.ScrollView) bindings[0];
    this.rootView.setTag(null);
    // Makes this binding the child's container, so the child's rebind requests go through this
    // binding.
    setContainedBinding(this.sleepDashboard);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

}
