/*
 * Concrete FrameBinding for a RelativeLayout-rooted layout. mapBindings fills a two-slot array,
 * with slot 1 holding the frame found by its id, and the private constructor hands that frame to
 * FrameBinding. With no bound variables, executeBindings only clears the flag that invalidateAll
 * sets.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameRelativeBinding extends FrameBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.frameContainer, 1);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Starts with every bit set; invalidateAll then narrows it to the single bit 0x1, which
   * executeBindings clears.
   */
  private long mDirtyFlags = -1L;

  public FrameRelativeBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 2 slots: index 0 for the root, 1 for frameContainer.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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

  private FrameRelativeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    // The root's mapping tag is cleared once the view is found, and setRootTag then attaches this
    // binding to it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
