/*
 * Abstract data-binding base whose constructor receives the layout's views from a subclass and
 * keeps them in public final fields that callers reach directly.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds a container, two FenveriaEditText inputs and a label between them.
 */
abstract public class EditFormBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText firstInput;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView middleLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText secondInput;

    /**
     * EditFormBindingImpl passes bindings[1], [3], [2] and [4] here, so the argument position, not
     * the slot number, decides which field each view lands in.
     */
    protected EditFormBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout container, com.ralnoto.tracker.legacy.view.FenveriaEditText firstInput, com.ralnoto.tracker.legacy.view.FenveriaTextView middleLabel, com.ralnoto.tracker.legacy.view.FenveriaEditText secondInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.firstInput = firstInput;
        this.middleLabel = middleLabel;
        this.secondInput = secondInput;
    }
}
