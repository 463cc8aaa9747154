/*
 * Holds one edit text and declares a bindable TextSettingViewModel, mViewModel. Subclasses must
 * implement setViewModel to accept it.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

public abstract class TextSettingBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaEditText editText;

  @Bindable
  protected TextSettingViewModel mViewModel;

  protected TextSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaEditText editText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
  }

  /**
   * Implementations receive a possibly null view model.
   */
  public abstract void setViewModel(@Nullable TextSettingViewModel ViewModel);
}
