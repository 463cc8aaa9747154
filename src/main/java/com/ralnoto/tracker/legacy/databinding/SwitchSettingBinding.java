/*
 * Holds a Switch for a boolean setting and a bindable BooleanSettingViewModel field. The
 * constructor stores the switch, and applying the model to it is left to a subclass's
 * setViewModel.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.model.viewmodel.BooleanSettingViewModel;

public abstract class SwitchSettingBinding extends ViewDataBinding {
  @NonNull
  public final Switch settingSwitch;
  @Bindable
  protected BooleanSettingViewModel mViewModel;

  protected SwitchSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
      , Switch toggleSwitch
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingSwitch = toggleSwitch;
  }
  public abstract void setViewModel(@Nullable BooleanSettingViewModel viewModel);
}
