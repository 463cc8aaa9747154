/*
 * Concrete ListTextBinding for a RelativeLayout root. mapBindings builds a three-slot array, with
 * slot 1 the RecyclerView and slot 2 the title text view, both located by id. The private
 * constructor passes both to ListTextBinding. No variables are bound, so a binding pass only
 * clears the dirty flag.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RelativeListTextBinding extends ListTextBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.listRecyclerView, 1);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.listTitleText, 2);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  private long mDirtyFlags = -1L;

  public RelativeListTextBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 3 slots: the root at 0 plus the two ids above. Each id's index must stay below this count.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Only this binding's own flag is checked, since it contains no nested binding to ask.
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

  private RelativeListTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The cast order follows ListTextBinding's constructor: the list first, then the text view.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Raises bit 0x1 and schedules the first pass; hasPendingBindings turns false once that pass
    // runs.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
