/*
 * Backs a text setting row by reading and writing the wrapped Parameter's default string.
 */
package com.ralnoto.tracker.legacy.model.viewmodel;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.Bindable;

import com.ralnoto.tracker.legacy.model.beans.Parameter;
import com.ralnoto.tracker.legacy.view.SimpleTextWatcher;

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
        // Each call makes a new watcher. It overrides only afterTextChanged, which copies the
        // whole text into the default after every single edit, not once at the end.
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mParameter.setDefault(s.toString());
            }
        };
    }
}
