/*
 * Exposes a checkbox and two text views from an inflated layout as final fields, which the
 * subclass passes in once, and declares no bindable variables.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class CheckBoxTextBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FenveriaTextView titleText;

  @NonNull
  public final FenveriaTextView subtitleText;

  /**
   * The arguments go straight to ViewDataBinding, and the three views must be non-null as
   * annotated.
   */
  protected CheckBoxTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, FenveriaTextView titleText, FenveriaTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
