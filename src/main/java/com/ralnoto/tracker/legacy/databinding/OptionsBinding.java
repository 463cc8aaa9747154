/*
 * Holds the views of an options screen: an icon, a radio group with two option buttons, five text
 * views and a circles view. The constructor receives them in one call and stores each in a final
 * public field. No variables are declared.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class OptionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final FenveriaRadioButton firstOption;

  @NonNull
  public final FenveriaRadioButton secondOption;

  @NonNull
  public final FenveriaTextView titleView;

  @NonNull
  public final FenveriaTextView subtitleView;

  @NonNull
  public final FenveriaTextView valueView;

  @NonNull
  public final FenveriaTextView unitView;

  @NonNull
  public final FenveriaTextView hintView;

  @NonNull
  public final BlueCirclesView circlesView;

  /**
   * The radio group is stored separately from firstOption and secondOption, so callers can work on
   * either the group or a single option.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Five FenveriaTextView parameters sit side by side. Swapping two still compiles but binds the
   * wrong view, so keep this order in step with the subclass call.
   */
  protected OptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, FenveriaRadioButton firstOption, FenveriaRadioButton secondOption,
      FenveriaTextView titleView, FenveriaTextView subtitleView, FenveriaTextView valueView,
      FenveriaTextView unitView, FenveriaTextView hintView, BlueCirclesView circlesView,
      RadioGroup radioGroup) {
    // _localFieldCount is passed straight up. OptionsBindingImpl passes 0 because it observes no
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.unitView = unitView;
    this.hintView = hintView;
    this.circlesView = circlesView;
    this.radioGroup = radioGroup;
  }
}
