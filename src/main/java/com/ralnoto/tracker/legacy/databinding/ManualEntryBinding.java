/*
 * Gives typed access to a manual entry screen built from two included layouts: a TableFormBinding
 * of values and a ButtonBarBinding of save and cancel buttons. It also holds the LinearLayout that
 * contains them. Callers reach the included views through the two child bindings.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ManualEntryBinding extends ViewDataBinding {
  @NonNull
  public final TableFormBinding manualEntryValues;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ButtonBarBinding saveCancelButtons;

  protected ManualEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableFormBinding manualEntryValues, LinearLayout contentLayout,
      ButtonBarBinding saveCancelButtons) {
    super(_bindingComponent, _root, _localFieldCount);
    this.manualEntryValues = manualEntryValues;
    this.contentLayout = contentLayout;
    this.saveCancelButtons = saveCancelButtons;
  }
}
