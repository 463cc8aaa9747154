/*
 * Wires the edit-text-and-circles layout to its binding. mapBindings fills six slots from the view
 * tree, and the private constructor casts them into the typed fields and two private containers.
 * dirtyFlags records a pending rebind: invalidateAll marks the binding dirty and requests a
 * rebind, and executeBindings has no expressions, so it only clears the flags.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class EditImageCirclesBindingImpl extends EditImageCirclesBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

  static {
    // Slots 0 and 1 are absent from this map, and mapBindings fills them with the root scroll view
    // and the inner linear layout through their tags.
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.blue_circles, 2);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.second_edit_text, 3);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.first_edit_text, 4);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.avatar_image, 5);
  }

  @NonNull
  private final android.widget.ScrollView rootScrollView;

  @NonNull
  private final android.widget.LinearLayout contentLayout;

  private long dirtyFlags = -1;

  public EditImageCirclesBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: two containers plus four mapped views, so the count must exceed the highest index
    // used, which is 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
  }

  private EditImageCirclesBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order differs from parameter order: firstEditText, for example, comes from slot 4
    // because first_edit_text is mapped to 4.
    super(bindingComponent, root, 0 // localFieldCount
        , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[4] // firstEditText
        , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[3] // secondEditText
        , (com.ralnoto.tracker.legacy.view.FenveriaImageView) bindings[5] // avatarImage
        , (com.ralnoto.tracker.legacy.view.BlueCirclesView) bindings[2] // blueCircles
        );
    this.rootScrollView = (android.widget.ScrollView) bindings[0];
    this.rootScrollView.setTag(null);
    this.contentLayout = (android.widget.LinearLayout) bindings[1];
    this.contentLayout.setTag(null);
    setRootTag(root);
    // Called last, once every field is set, so the first rebind sees a fully built object.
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
