/*
 * Connects WorkoutManualEntryFragment's view fields and its onClick method to the views found by
 * id under source. Each required view is looked up and cast to the field's type, and a missing or
 * mistyped view fails with the quoted description. The five clickable fields, plus the cancel
 * button, which has no field, get a debouncing listener that calls target.onClick. References to
 * those six views are kept so unbind can remove their listeners and null every field. unbind works
 * once; a second call throws.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaSwitch;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class WorkoutManualEntryFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as already cleared.
   */
  private WorkoutManualEntryFragment target;

  /**
   * Separate references are needed because the cancel button has no field, and the fragment's
   * fields are nulled before the listeners are removed.
   */
  private View viewSave;

  private View viewDate;

  private View viewDuration;

  private View viewIcon;

  private View viewActivityText;

  private View viewCancel;

  @UiThread
  public WorkoutManualEntryFragment_ViewBinding(final WorkoutManualEntryFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, ViewIds.saveButton, "field 'saveButton' and method 'onClick'");
    target.saveButton = Utils.castView(view, ViewIds.saveButton, "field 'saveButton'", AppCompatButton.class);
    viewSave = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on save runs
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.dateView, "field 'dateView' and method 'onClick'");
    target.dateView = Utils.castView(view, ViewIds.dateView, "field 'dateView'", EditText.class);
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.durationView, "field 'durationView' and method 'onClick'");
    target.durationView = Utils.castView(view, ViewIds.durationView, "field 'durationView'", EditText.class);
    viewDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.iconView, "field 'iconView' and method 'onClick'");
    target.iconView = Utils.castView(view, ViewIds.iconView, "field 'iconView'", ActivityTypeIconView.class);
    viewIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.activityTextView, "field 'activityTextView' and method 'onClick'");
    target.activityTextView = Utils.castView(view, ViewIds.activityTextView, "field 'activityTextView'", FenveriaTextView.class);
    viewActivityText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These three views take no clicks, so they are only looked up, cast and assigned.
    target.currentShareMode = Utils.findRequiredViewAsType(source, ViewIds.currentShareMode, "field 'currentShareMode'", FenveriaTextView.class);
    target.locationSwitch = Utils.findRequiredViewAsType(source, ViewIds.locationSwitch, "field 'locationSwitch'", FenveriaSwitch.class);
    target.locationProgressBar = Utils.findRequiredViewAsType(source, ViewIds.locationProgressBar, "field 'locationProgressBar'", ProgressBar.class);
    // Cancel is bound only to onClick; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, ViewIds.cancelButton, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutManualEntryFragment target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views after unbind.
    target.saveButton = null;
    target.dateView = null;
    target.durationView = null;
    target.iconView = null;
    target.activityTextView = null;
    target.currentShareMode = null;
    target.locationSwitch = null;
    target.locationProgressBar = null;

    // Removing the listeners stops the views from calling back into a fragment whose fields are
    // already null.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewDuration.setOnClickListener(null);
    viewDuration = null;
    viewIcon.setOnClickListener(null);
    viewIcon = null;
    viewActivityText.setOnClickListener(null);
    viewActivityText = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
