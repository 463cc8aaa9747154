/*
 * Abstract binding for a setting row that exposes its root LinearLayout and a value text view, and
 * holds a SelectSettingViewModel in mModel. mModel is protected, so outside code changes it only
 * through setModel, which each subclass implements. Unlike the Impl classes here, the root layout
 * is a public field supplied through the constructor.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SelectSettingBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView valueText;
    // variables
    @Bindable
    protected com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel mModel;

    protected SelectSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout rootLayout
        , com.ralnoto.tracker.legacy.view.FenveriaTextView valueText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.valueText = valueText;
    }
    public abstract void setModel(@Nullable com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel Model);
}
