/*
 * Maps a ScrollView-rooted stats layout and passes its two frames and two text views to
 * DualFrameBinding. The public constructor builds a five-slot array with mapBindings, with slots 1
 * to 4 located by id, and the private constructor casts each slot in the superclass's parameter
 * order. Nothing is bound, so executeBindings only clears the flag that invalidateAll raises.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ScrollStatsBinding extends DualFrameBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.statsContainer, 1);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.valueText, 2);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.labelText, 3);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.chartView, 4);
  }

  @NonNull
  private final ScrollView rootView;

  private long mDirtyFlags = -1L;

  public ScrollStatsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the root plus four ids, and each view's array index equals its value in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  private ScrollStatsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots follow the superclass's parameter order, so slot 4 (chartView) comes before slot 1
    // (statsContainer).
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.FrameLayout) bindings[1]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
        );
    this.rootView = (android.widget.ScrollView) bindings[0];
    // The tag is cleared once mapping is done, and setRootTag then keys this binding to root.
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
