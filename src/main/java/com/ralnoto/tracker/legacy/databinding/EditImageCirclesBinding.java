/*
 * Holds the handles of a layout with two edit texts, an avatar image and a BlueCirclesView. The
 * generated subclass assigns them once, and callers configure them directly through these public
 * final fields.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

public abstract class EditImageCirclesBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaEditText firstEditText;

  @NonNull
  public final FenveriaEditText secondEditText;

  @NonNull
  public final FenveriaImageView avatarImage;

  @NonNull
  public final BlueCirclesView blueCircles;

  /**
   * Each view is taken as given, already cast by the subclass from the mapped binding array.
   */
  protected EditImageCirclesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaEditText firstEditText, FenveriaEditText secondEditText, FenveriaImageView avatarImage,
      BlueCirclesView blueCircles) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.avatarImage = avatarImage;
    this.blueCircles = blueCircles;
  }
}
