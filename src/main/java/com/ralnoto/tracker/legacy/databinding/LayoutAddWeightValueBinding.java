/*
 * Declares a data-binding base for a form layout that exposes eight views to callers: a root
 * container, a toolbar, four text inputs and two labels. A subclass maps the views from the
 * inflated layout and passes them in once through the constructor. The class declares no bindable
 * variables, so it holds nothing but view references.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Form with four inputs and two labels. The view references are final and assigned once in the
 * constructor.
 */
public abstract class LayoutAddWeightValueBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.RelativeLayout toolbar;
    /**
     * The four inputs share one type, so callers tell them apart only by field name, and which
     * widget each one holds depends on the order in which the subclass passes them.
     */
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText firstInput;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText secondInput;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText thirdInput;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText fourthInput;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView firstLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView secondLabel;

    /**
     * Arguments are positional. A subclass that swaps two views of the same type still compiles
     * but binds the wrong widgets.
     */
    protected LayoutAddWeightValueBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               android.widget.LinearLayout container, android.widget.RelativeLayout toolbar, com.ralnoto.tracker.legacy.view.FenveriaEditText firstInput, com.ralnoto.tracker.legacy.view.FenveriaEditText secondInput, com.ralnoto.tracker.legacy.view.FenveriaEditText thirdInput, com.ralnoto.tracker.legacy.view.FenveriaEditText fourthInput, com.ralnoto.tracker.legacy.view.FenveriaTextView firstLabel, com.ralnoto.tracker.legacy.view.FenveriaTextView secondLabel) {
        // The superclass is built first with the observable-field count, and the eight view fields
        // are filled only after it returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.toolbar = toolbar;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }
}
