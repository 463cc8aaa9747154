/*
 * Gives callers a container view and a RecyclerView from an inflated layout, as final fields set
 * once by the generated subclass.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding extends ViewDataBinding {
  @NonNull
  public final View containerView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * containerView is typed as a plain View, so callers must cast it to make subclass-specific
   * calls.
   */
  protected RecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View containerView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerView = containerView;
    this.recyclerView = recyclerView;
  }
}
