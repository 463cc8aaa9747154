package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the workout entry form. Its fields are looked up by the fragment itself, so the binding
 * holds no view references and no variables.
 */
public abstract class FramedFormBinding extends ViewDataBinding {
    protected FramedFormBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
