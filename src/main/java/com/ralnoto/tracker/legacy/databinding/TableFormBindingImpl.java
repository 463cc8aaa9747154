/*
 * Builds the table-form binding from a seventeen-slot array. Slot 0 holds the root TableLayout,
 * the static map gives each of the sixteen ids a slot from 1 to 16, and the private constructor
 * casts every slot into its field. dirtyFlags tracks pending rebinds: invalidateAll sets it and
 * requests a rebind, hasPendingBindings checks it, and executeBindings, which has no expressions,
 * only clears it.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TableFormBindingImpl extends TableFormBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

  static {
    // The slot numbers follow no row order: third_row takes 1 while first_row takes 5. The
    // constructor must read each field from the same slot that is set here.
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.third_row, 1);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_one, 2);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.third_edit, 3);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_seven, 4);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.first_row, 5);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_two, 6);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.first_edit, 7);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_five, 8);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.second_row, 9);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_three, 10);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.second_edit, 11);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_six, 12);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.fourth_row, 13);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_four, 14);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.fourth_edit, 15);
    viewIdMap.put(com.ralnoto.tracker.legacy.ViewIds.label_eight, 16);
  }

  @NonNull
  private final android.widget.TableLayout tableLayout;

  private long dirtyFlags = -1;

  public TableFormBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 17 slots: the root at 0 plus sixteen mapped views at 1 through 16.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includedLayouts, viewIdMap));
  }

  private TableFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Tracing one field: first_edit is placed at slot 7 above, so firstEdit is cast from
    // bindings[7]. A mismatch between the two lists would throw a ClassCastException or bind the
    // wrong view of the same type.
    super(bindingComponent, root, 0 // localFieldCount
        , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[7] // firstEdit
        , (android.widget.TableRow) bindings[5] // firstRow
        , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[11] // secondEdit
        , (android.widget.TableRow) bindings[9] // secondRow
        , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[3] // thirdEdit
        , (android.widget.TableRow) bindings[1] // thirdRow
        , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[15] // fourthEdit
        , (android.widget.TableRow) bindings[13] // fourthRow
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2] // labelOne
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6] // labelTwo
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[10] // labelThree
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[14] // labelFour
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8] // labelFive
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[12] // labelSix
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4] // labelSeven
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[16] // labelEight
        );
    this.tableLayout = (android.widget.TableLayout) bindings[0];
    // The root layout's tag is cleared before setRootTag attaches this binding to the root view.
    this.tableLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Any nonzero value makes hasPendingBindings return true until executeBindings resets the
      // flag to 0.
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
   * Returns true for any id and does not store the value.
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
      // Cleared under the same lock that invalidateAll and hasPendingBindings use, so the flag is
      // read and written consistently across threads.
      this.dirtyFlags = 0;
    }
  }
}
