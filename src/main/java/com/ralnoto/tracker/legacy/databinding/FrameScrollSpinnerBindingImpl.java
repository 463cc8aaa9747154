/*
 * Maps a three-slot view tree onto the frame, scroll and spinner binding, and keeps a dirty flag
 * for the rebind cycle. Since no expressions are bound, executing the bindings only resets that
 * flag.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameScrollSpinnerBindingImpl extends FrameScrollSpinnerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

  static {
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.spinner, 1);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.frame, 2);
  }

  /**
   * Starts at -1, with all bits set, and is then reset to 1 by invalidateAll and to 0 by
   * executeBindings; hasPendingBindings reports any nonzero value.
   */
  private long dirtyFlags = -1;

  public FrameScrollSpinnerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
  }

  private FrameScrollSpinnerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0 is the root NestedScrollView, which doubles as the scrollView field, so no separate
    // root field is kept.
    super(bindingComponent, root, 0 // localFieldCount
        , (android.widget.FrameLayout) bindings[2] // frame
        , (androidx.core.widget.NestedScrollView) bindings[0] // scrollView
        , (android.widget.Spinner) bindings[1] // spinner
        );
    // Uses the inherited field because the root was already assigned through super.
    this.scrollView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reports any variable id as set and stores nothing.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
