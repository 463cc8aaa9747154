/*
 * Abstract data-binding base holding a header label and a nested FieldsBinding, both supplied by a
 * subclass constructor and fixed afterwards; the fields argument is stored as innerBinding.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

abstract public class ItemHeaderBinding extends ViewDataBinding {
    @NonNull
    public final FenveriaTextView label;
    @NonNull
    public final FieldsBinding innerBinding;

    protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, com.ralnoto.tracker.legacy.view.FenveriaTextView label, FieldsBinding fields) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        this.innerBinding = fields;
    }
}
