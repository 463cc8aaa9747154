/*
 * Holds eight views of a dialog layout and exposes each as a final public field: a title, a
 * subtitle, a label, a hint, an input field, a submit button, its RelativeLayout container and a
 * divider. All eight are set in one constructor call, and no variables are declared.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class DialogBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaTextView titleView;

  @NonNull
  public final FenveriaTextView subtitleView;

  @NonNull
  public final FenveriaEditText inputField;

  @NonNull
  public final FenveriaTextView labelView;

  @NonNull
  public final FenveriaButton submitButton;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final FenveriaTextView hintView;

  /**
   * The divider is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerView;

  protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaTextView titleView, FenveriaTextView subtitleView, FenveriaEditText inputField,
      FenveriaTextView labelView, FenveriaButton submitButton, RelativeLayout containerLayout,
      FenveriaTextView hintView, View dividerView) {
    // The local field count is passed straight to ViewDataBinding. The eight views are only
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.inputField = inputField;
    this.labelView = labelView;
    this.submitButton = submitButton;
    this.containerLayout = containerLayout;
    this.hintView = hintView;
    this.dividerView = dividerView;
  }
}
