/*
 * Holds the handles for a four-row table form: each row has a TableRow and an edit text, and eight
 * text views serve as labels. The generated subclass passes all sixteen views once, and they stay
 * in public final fields. The class declares no bindable variables, so callers fill and read the
 * fields directly.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class TableFormBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaEditText firstEdit;

  @NonNull
  public final TableRow firstRow;

  @NonNull
  public final FenveriaEditText secondEdit;

  @NonNull
  public final TableRow secondRow;

  @NonNull
  public final FenveriaEditText thirdEdit;

  @NonNull
  public final TableRow thirdRow;

  @NonNull
  public final FenveriaEditText fourthEdit;

  @NonNull
  public final TableRow fourthRow;

  @NonNull
  public final FenveriaTextView labelOne;

  @NonNull
  public final FenveriaTextView labelTwo;

  @NonNull
  public final FenveriaTextView labelThree;

  @NonNull
  public final FenveriaTextView labelFour;

  @NonNull
  public final FenveriaTextView labelFive;

  @NonNull
  public final FenveriaTextView labelSix;

  @NonNull
  public final FenveriaTextView labelSeven;

  @NonNull
  public final FenveriaTextView labelEight;

  /**
   * The parameters alternate edit and row for each of the four rows, then list the eight labels.
   * The subclass must supply them in exactly this order, because views of the same type can be
   * swapped without a compile error.
   */
  protected TableFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaEditText firstEdit, TableRow firstRow, FenveriaEditText secondEdit,
      TableRow secondRow, FenveriaEditText thirdEdit, TableRow thirdRow,
      FenveriaEditText fourthEdit, TableRow fourthRow, FenveriaTextView labelOne,
      FenveriaTextView labelTwo, FenveriaTextView labelThree, FenveriaTextView labelFour,
      FenveriaTextView labelFive, FenveriaTextView labelSix, FenveriaTextView labelSeven,
      FenveriaTextView labelEight) {
    // The base class is set up with the root and field count before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstEdit = firstEdit;
    this.firstRow = firstRow;
    this.secondEdit = secondEdit;
    this.secondRow = secondRow;
    this.thirdEdit = thirdEdit;
    this.thirdRow = thirdRow;
    this.fourthEdit = fourthEdit;
    this.fourthRow = fourthRow;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
  }
}
