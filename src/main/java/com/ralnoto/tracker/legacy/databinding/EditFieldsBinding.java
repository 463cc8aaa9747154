/*
 * Abstract data-binding base that keeps six views of an edit layout as public final fields: a root
 * LinearLayout, a RelativeLayout, three FenveriaEditText inputs and a FenveriaTextView caption. A
 * concrete subclass resolves the views and passes them to the constructor, which stores them
 * unchanged; no bindable variables are declared.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

abstract public class EditFieldsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout relativeContainer;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText inputOne;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText inputTwo;
    @NonNull
    public final FenveriaEditText inputThree;
    @NonNull
    public final FenveriaTextView caption;

    /**
     * Arguments are assigned to fields by position, so a subclass must pass the views in exactly
     * this order; _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected EditFieldsBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout, RelativeLayout relativeContainer, com.ralnoto.tracker.legacy.view.FenveriaEditText inputOne, com.ralnoto.tracker.legacy.view.FenveriaEditText inputTwo, com.ralnoto.tracker.legacy.view.FenveriaEditText inputThree, FenveriaTextView caption) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.relativeContainer = relativeContainer;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.caption = caption;
    }
}
