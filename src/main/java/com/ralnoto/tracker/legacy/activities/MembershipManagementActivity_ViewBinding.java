/*
 * Connects the four membership buttons to MembershipManagementActivity.onButtonPressed with
 * debouncing click listeners. It keeps each view so unbind can detach the listeners and drop the
 * references. findRequiredView throws when an id is missing from the layout.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class MembershipManagementActivity_ViewBinding implements Unbinder {
  private MembershipManagementActivity target;

  private View storeButton;

  /**
   * Holds the logout_button view.
   */
  private View manageButton;

  private View helpButton;

  private View enterCodeButton;

  @UiThread
  public MembershipManagementActivity_ViewBinding(MembershipManagementActivity target, View source) {
    this.target = target;

    View view;
    // The string names the bound method and is used in the exception message when the view is
    // missing.
    view = Utils.findRequiredView(source, ViewIds.store_button, "method 'onButtonPressed'");
    storeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.logout_button, "method 'onButtonPressed'");
    manageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.help_button, "method 'onButtonPressed'");
    helpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.enter_code_button, "method 'onButtonPressed'");
    enterCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. target is cleared before the listeners so the activity reference is
    // released first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    storeButton.setOnClickListener(null);
    storeButton = null;
    manageButton.setOnClickListener(null);
    manageButton = null;
    helpButton.setOnClickListener(null);
    helpButton = null;
    enterCodeButton.setOnClickListener(null);
    enterCodeButton = null;
  }
}
