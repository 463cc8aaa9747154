/*
 * Holds the positive and negative buttons of a button bar layout for typed access. No variables
 * are declared, so a subclass only supplies the two buttons and its local field count.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaButton;

public abstract class ButtonBarBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaButton positiveButton;

  @NonNull
  public final FenveriaButton negativeButton;

  protected ButtonBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaButton positiveButton, FenveriaButton negativeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }
}
