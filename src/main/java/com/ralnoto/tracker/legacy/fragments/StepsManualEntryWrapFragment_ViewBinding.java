/*
 * Connects the fragment's layout to its fields and click handlers. It finds the date and steps
 * EditTexts by their ViewIds and assigns them to the fragment, then wires the date field, cancel
 * button and save button to onOpenDateDialog, onCancel and onSave. unbind reverses all of this and
 * may run only once.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class StepsManualEntryWrapFragment_ViewBinding implements Unbinder {
  private StepsManualEntryWrapFragment target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View dateView;
  private View cancelView;
  private View saveView;

  @UiThread
  public StepsManualEntryWrapFragment_ViewBinding(final StepsManualEntryWrapFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing from the layout, so
    // a layout change that drops one of these views fails here at bind time.
    view = Utils.findRequiredView(source, ViewIds.dateEditText, "field 'dateEditText' and method 'onOpenDateDialog'");
    target.dateEditText = Utils.castView(view, ViewIds.dateEditText, "field 'dateEditText'", EditText.class);
    dateView = view;
    // The debouncing listener ignores clicks that arrive too close together, so rapid taps do not
    // open several pickers or start duplicate saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenDateDialog(p0);
      }
    });
    target.stepsEditText = Utils.findRequiredViewAsType(source, ViewIds.stepsEditText, "field 'stepsEditText'", EditText.class);
    view = Utils.findRequiredView(source, ViewIds.cancelButton, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.saveButton, "method 'onSave'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StepsManualEntryWrapFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateEditText = null;
    target.stepsEditText = null;

    // The listeners are removed so that the views no longer hold references back to the fragment.
    dateView.setOnClickListener(null);
    dateView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
