/*
 * Assigns GreetingFirstViewPagerView's code text view from the page layout and clears it in
 * unbind, which throws if called a second time.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.AutoResizeTextView;

public class GreetingFirstViewPagerView_ViewBinding implements Unbinder {
  private GreetingFirstViewPagerView target;

  @UiThread
  public GreetingFirstViewPagerView_ViewBinding(GreetingFirstViewPagerView target, View source) {
    this.target = target;

    target.employerCodeTv = Utils.findRequiredViewAsType(source, ViewIds.employer_code_tv, "field 'employerCodeTv'", AutoResizeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GreetingFirstViewPagerView target = this.target;
    // The target is cleared first, so a repeated unbind fails instead of touching a page that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.employerCodeTv = null;
  }
}
