/*
 * Holds the single RecyclerView of a steps screen, which a subclass passes in through the
 * protected constructor; no bindable variables are declared.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ScreenStepsBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView list;

    protected ScreenStepsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                           androidx.recyclerview.widget.RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
    }
}
