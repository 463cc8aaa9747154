package com.ralnoto.tracker.legacy.model.viewmodel;

import android.widget.CompoundButton;

import androidx.databinding.Bindable;

import com.ralnoto.tracker.legacy.BR;
import com.ralnoto.tracker.legacy.model.beans.Parameter;

/**
 * A switch setting: the parameter's default is "true" or "false".
 */
public class BooleanSettingViewModel extends BaseSettingViewModel<Boolean> {

    public BooleanSettingViewModel(Parameter parameter) {
        super(parameter);
    }

    @Override
    @Bindable
    public Boolean getValue() {
        return Boolean.parseBoolean(mParameter.getDefault());
    }

    /** Stores the switch state as the parameter's default. */
    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return (button, isChecked) -> {
            mParameter.setDefault(String.valueOf(isChecked));
            notifyPropertyChanged(BR.value);
        };
    }
}
