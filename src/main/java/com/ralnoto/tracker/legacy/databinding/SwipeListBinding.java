/*
 * Concrete SwipeRecyclerBinding where slot 0 is the SwipeRefreshLayout and slot 1 a LinearLayout.
 * mapBindings gives four slots, and the private constructor passes the empty text view, the
 * RecyclerView and the refresh layout to the superclass. No variables exist, so a binding pass
 * clears the flag and nothing else.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SwipeListBinding extends SwipeRecyclerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 0 and 1 are absent from this map and come from the views' binding tags instead.
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.swipeRecyclerView, 2);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.emptyText, 3);
  }

  @NonNull
  private final LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public SwipeListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 covers slots 0 to 3; each id index above must stay below it.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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

  private SwipeListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
        );
    // rootLayout is slot 1, not 0, because slot 0 has already gone to the superclass as
    // swipeRefresh.
    this.rootLayout = (LinearLayout) bindings[1];
    this.rootLayout.setTag(null);
    // Both tag-mapped views have their tags cleared after mapping.
    this.swipeRefresh.setTag(null);
    setRootTag(root);
    // Raises bit 0x1 and schedules the first pass.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
