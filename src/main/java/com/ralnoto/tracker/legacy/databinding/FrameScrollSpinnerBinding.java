/*
 * Exposes a frame layout, a nested scroll view and a spinner as final fields that the generated
 * subclass supplies once at construction.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class FrameScrollSpinnerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Spinner spinner;

  /**
   * In the generated subclass, the scroll view passed here is also the layout root.
   */
  protected FrameScrollSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frame, NestedScrollView scrollView, Spinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.scrollView = scrollView;
    this.spinner = spinner;
  }
}
