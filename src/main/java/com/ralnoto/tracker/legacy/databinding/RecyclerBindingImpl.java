/*
 * Binds the recycler layout: mapBindings fills four slots, and the constructor casts two of them
 * into the public fields and keeps two RelativeLayout containers privately. dirtyFlags marks
 * pending rebinds, which do nothing but clear the flag.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RecyclerBindingImpl extends RecyclerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

  static {
    // Slots 0 and 1 are reserved for the two RelativeLayouts, which this map does not list, so the
    // ids start at 2.
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.container_view, 2);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.recycler_view, 3);
  }

  @NonNull
  private final android.widget.RelativeLayout topRelative;

  @NonNull
  private final android.widget.RelativeLayout bottomRelative;

  private long dirtyFlags = -1;

  public RecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is one past the highest slot used, 3, which holds recycler_view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
  }

  private RecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0 // localFieldCount
        , (android.view.View) bindings[2] // containerView
        , (androidx.recyclerview.widget.RecyclerView) bindings[3] // recyclerView
        );
    // Slot 0 holds the root, and the cast throws ClassCastException if the layout's root is not a
    // RelativeLayout.
    this.topRelative = (android.widget.RelativeLayout) bindings[0];
    this.topRelative.setTag(null);
    this.bottomRelative = (android.widget.RelativeLayout) bindings[1];
    this.bottomRelative.setTag(null);
    setRootTag(root);
    // Marks the binding dirty after all fields are set, so the first rebind runs against the
    // finished object.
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
