/*
 * Binds a FrameLayout-rooted layout with five action buttons and title, subtitle, message and info
 * text views, and passes each view to ActionButtonsBinding through the constructor. The public
 * constructor asks mapBindings for a 14-slot array, and the private constructor casts each slot to
 * its view type. No variables are bound, so executeBindings only clears the dirty flag. As a
 * result, invalidateAll and hasPendingBindings only track whether the scheduled pass has run.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ButtonGridBinding extends ActionButtonsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array. Slots 1 to 13 come from here, and slot 0,
   * the root, is found by its binding tag.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionTitleText, 1);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionSubtitleText, 2);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionContentLayout, 3);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionMessageText, 4);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionInfoLayout, 5);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionInfoText, 6);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.firstActionButton, 7);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.secondActionButton, 8);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionButtonFrame, 9);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.thirdActionButton, 10);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.fourthActionButton, 11);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.fifthActionButton, 12);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.actionOverlayFrame, 13);
  }

  @NonNull
  private final FrameLayout rootLayout;

  /**
   * All bits stay set until the constructor's invalidateAll, so a binding still being built
   * reports pending work.
   */
  private long mDirtyFlags = -1L;

  public ButtonGridBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 is the array length: the root at 0 plus the 13 ids above. Every index in sViewsWithIds
    // must stay below it.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // The lock pairs with the one in invalidateAll, so a flag set from another thread is not lost
    // while this thread clears it.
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

  private ButtonGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in the superclass's parameter order, not id order. For example, slot 12
    // (fifthActionButton) goes first and slot 1 (actionTitleText) goes last.
    super(bindingComponent, root, 0
        , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[12]
        , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[7]
        , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[11]
        , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[8]
        , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[10]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
        , (android.widget.FrameLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.FrameLayout) bindings[13]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]
         );
    this.rootLayout = (FrameLayout) bindings[0];
    // The root's tag only served to locate it during mapBindings, so it is cleared here.
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so it can be looked up from that view later.
    setRootTag(root);
    // Sets bit 0x1 and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
