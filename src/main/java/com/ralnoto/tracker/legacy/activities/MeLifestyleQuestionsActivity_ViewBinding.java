/*
 * Finds the lifestyle form's rows and answer buttons in source and attaches listeners that forward
 * to the activity. Clicks on six rows reach onClicksListener, and check changes on seventeen
 * answer buttons reach onCheckedChanged with the button and its new state. The binding keeps each
 * of these views so unbind can detach their listeners. Every lookup is required, so a missing id
 * throws while the form is being wired. Unbind may run only once, because a null target marks it
 * as done.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.ViewIds;
import java.util.ArrayList;
import java.util.List;

/**
 * Wires the two smoking date rows, the save button and the coffee, alcohol and smoking quantity
 * rows of the lifestyle form to onClicksListener, which tells them apart by view id.
 */
public class MeLifestyleQuestionsActivity_ViewBinding implements Unbinder {
  /**
   * Only marks the binding as live, because the listeners capture the constructor's parameter, not
   * this field.
   */
  private MeLifestyleQuestionsActivity target;

  private View editStartDateView;

  private View editQuitDateView;

  private View saveButtonView;

  private View coffeeFieldView;

  private View alcoholFieldView;

  private View smokingQuantityFieldView;

  /**
   * Filled in the order of the id array below; unbind walks it to remove each check listener.
   */
  private final List<CompoundButton> radios = new ArrayList<>();

  @UiThread
  public MeLifestyleQuestionsActivity_ViewBinding(MeLifestyleQuestionsActivity target, View source) {
    this.target = target;

    View view;
    // The message names the method being wired, and it appears in the exception if this id is
    // missing from the layout.
    view = Utils.findRequiredView(source, ViewIds.editStartDate, "method 'onClicksListener'");
    editStartDateView = view;
    // A DebouncingOnClickListener drops repeat clicks that come before the main thread re-enables
    // it, so a quick double tap reaches onClicksListener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksListener(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.editQuitDate, "method 'onClicksListener'");
    editQuitDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksListener(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.saveButton, "method 'onClicksListener'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksListener(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.coffeeField, "method 'onClicksListener'");
    coffeeFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksListener(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.alcoholField, "method 'onClicksListener'");
    alcoholFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksListener(p0);
      }
    });
    // The seventeen answers of @OnCheckedChanged: exercise, smoking route, product and diet radios.
    for (int id : new int[] {ViewIds.exerciseLevel0, ViewIds.exerciseLevel1, ViewIds.exerciseLevel2, ViewIds.exerciseLevel3,
        ViewIds.exerciseLevel4, ViewIds.smoking, ViewIds.notSmoking, ViewIds.neverSmoked, ViewIds.quitSmoking,
        ViewIds.productCigarette, ViewIds.productCigar, ViewIds.productPipe, ViewIds.productSmokeless,
        ViewIds.dietVegetarian, ViewIds.dietVegan, ViewIds.dietPescatarian, R.id.sixth_question_first_option}) {
      // Typed as CompoundButton, so a view with one of these ids that is not checkable throws here
      // with the given message.
      CompoundButton radio = Utils.findRequiredViewAsType(source, id, "method 'onCheckedChanged'", CompoundButton.class);
      // Not debounced: every change, checked or unchecked, is passed on.
      radio.setOnCheckedChangeListener((button, checked) -> target.onCheckedChanged(button, checked));
      radios.add(radio);
    }
    // Wired after the answer loop, so a missing answer id throws before this row gets a listener.
    view = Utils.findRequiredView(source, ViewIds.smokingQuantityField, "method 'onClicksListener'");
    smokingQuantityFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is detached before its reference is dropped, so these views stop calling into
    // the activity after unbind.
    editStartDateView.setOnClickListener(null);
    editStartDateView = null;
    editQuitDateView.setOnClickListener(null);
    editQuitDateView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    coffeeFieldView.setOnClickListener(null);
    coffeeFieldView = null;
    alcoholFieldView.setOnClickListener(null);
    alcoholFieldView = null;
    smokingQuantityFieldView.setOnClickListener(null);
    smokingQuantityFieldView = null;
    // Check listeners go too, so later check changes no longer reach the activity.
    for (CompoundButton radio : radios) {
      radio.setOnCheckedChangeListener(null);
    }
    radios.clear();
  }
}
