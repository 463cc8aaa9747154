/*
 * Holds a banner's RelativeLayout root and its text view, plus a bindable text field that
 * subclasses fill through their setter. Inside a subclass constructor that has its own root
 * parameter, the field has to be reached as this.root.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextBannerBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.RelativeLayout root;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView textView;
    // variables
    @androidx.databinding.Bindable
    protected String text;

    protected TextBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                android.widget.RelativeLayout root, com.ralnoto.tracker.legacy.view.FenveriaTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.textView = textView;
    }
}
