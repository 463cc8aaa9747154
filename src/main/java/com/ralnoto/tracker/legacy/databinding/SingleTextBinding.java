/*
 * Stores the label passed by a subclass; text is protected so the subclass can write it from its
 * own setter, and @Bindable marks it as a bindable property.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout with one FenveriaTextView and a single bindable text.
 */
abstract public class SingleTextBinding extends ViewDataBinding {
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView textView;
    @Bindable
    protected String text;

    protected SingleTextBinding(Object _bindingComponent, View _root, int _localFieldCount, com.ralnoto.tracker.legacy.view.FenveriaTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
