/*
 * Binds SplitsFragment's progress bar and error text to views inside the source view, and clears
 * both fields on unbind; a second unbind throws IllegalStateException.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class SplitsFragment_ViewBinding implements Unbinder {
  private SplitsFragment target;

  @UiThread
  public SplitsFragment_ViewBinding(SplitsFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the view is missing or has the wrong type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.errorText, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind hit the check above.
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
  }
}
