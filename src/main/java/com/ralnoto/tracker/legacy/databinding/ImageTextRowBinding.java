/*
 * Holds the five views of a row layout, one image view and four text views, as public final fields
 * that callers read directly. The constructor passes the binding component, root and
 * observable-slot count to ViewDataBinding, then stores each view it is given.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextRowBinding extends ViewDataBinding {
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView titleView;
  @NonNull
  public final android.widget.ImageView iconView;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView valueView;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView detailView;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView actionView;

  /**
   * Arguments are positional, and four of them share the FenveriaTextView type, so swapping two of
   * them still compiles but binds the wrong view to each name.
   */
  protected ImageTextRowBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.ralnoto.tracker.legacy.view.FenveriaTextView titleView
      , android.widget.ImageView iconView
      , com.ralnoto.tracker.legacy.view.FenveriaTextView valueView
      , com.ralnoto.tracker.legacy.view.FenveriaTextView detailView
      , com.ralnoto.tracker.legacy.view.FenveriaTextView actionView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.iconView = iconView;
    this.valueView = valueView;
    this.detailView = detailView;
    this.actionView = actionView;
  }
}
