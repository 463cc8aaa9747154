package com.ralnoto.tracker.legacy.model.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.ralnoto.tracker.legacy.model.beans.Parameter;

/**
 * One setting of a connection, shown by a setting row; the parameter's default holds the chosen
 * value.
 */
public abstract class BaseSettingViewModel<T> extends BaseObservable {
    protected final Parameter mParameter;

    protected BaseSettingViewModel(Parameter parameter) {
        this.mParameter = parameter;
    }

    public Parameter getParameter() {
        return mParameter;
    }

    @Bindable
    public String getName() {
        return mParameter.getName();
    }

    @Bindable
    public abstract T getValue();
}
