package com.ralnoto.tracker.legacy.model.viewmodel;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.Bindable;

import com.ralnoto.tracker.legacy.model.beans.Parameter;

/**
 * A text setting: what is typed becomes the parameter's default.
 */
public class TextSettingViewModel extends BaseSettingViewModel<String> {

    public TextSettingViewModel(Parameter parameter) {
        super(parameter);
    }

    @Override
    @Bindable
    public String getValue() {
        return mParameter.getDefault();
    }

    public TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mParameter.setDefault(s.toString());
            }
        };
    }
}
