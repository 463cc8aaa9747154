/*
 * Builds the checkbox-and-text binding from an inflated view tree. The static map ties each view
 * id to a slot in the array that mapBindings fills, and the private constructor casts those slots
 * into fields. dirtyFlags tracks whether a rebind is pending, and because there are no expressions
 * to evaluate, a rebind only clears the flag.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CheckBoxTextBindingImpl extends CheckBoxTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

  static {
    // Slot 0 is left for the root layout, so the ids start at slot 1.
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.title_text, 1);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.subtitle_text, 2);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.check_box, 3);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  /**
   * -1 sets every bit, so the binding counts as pending from the moment it is constructed.
   */
  private long dirtyFlags = -1;

  public CheckBoxTextBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 is the slot count: the root at 0 plus the three mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
  }

  private CheckBoxTextBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0 // localFieldCount
        , (android.widget.CheckBox) bindings[3] // checkBox
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1] // titleText
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2] // subtitleText
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // The root layout's tag is cleared, and then setRootTag stores this binding on the root view.
    this.rootLayout.setTag(null);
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id and value and keeps neither, since executeBindings reads no variables.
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
