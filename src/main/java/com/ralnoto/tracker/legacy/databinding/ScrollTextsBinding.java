/*
 * Abstract data-binding base for a scrolling layout of text labels, exposed as public final fields
 * so callers reach each FenveriaTextView directly. A subclass resolves the views and passes them
 * in. The constructor forwards the component, root and local field count to ViewDataBinding, then
 * stores each view in the field of the same name; no bindable variables are declared.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Eleven FenveriaTextViews, all final and set once by the constructor.
 */
abstract public class ScrollTextsBinding extends ViewDataBinding {
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView tax;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView footer;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView discount;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView signature;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView total;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView grandTotal;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView shipping;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView subtitle;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView amount;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView notes;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView title;

    /**
     * Arguments are stored by position in the order tax, footer, discount, signature, total,
     * grandTotal, shipping, subtitle, amount, notes, title. ScrollTextsBindingImpl matches this by
     * passing bindings[2], [5], [10], [9], [1], [8], [7], [6], [3], [4] and [11]. Swapping two
     * arguments of the same type compiles but puts the wrong label in a field.
     */
    protected ScrollTextsBinding(Object _bindingComponent, View _root, int _localFieldCount, com.ralnoto.tracker.legacy.view.FenveriaTextView tax, com.ralnoto.tracker.legacy.view.FenveriaTextView footer, com.ralnoto.tracker.legacy.view.FenveriaTextView discount, com.ralnoto.tracker.legacy.view.FenveriaTextView signature, com.ralnoto.tracker.legacy.view.FenveriaTextView total, com.ralnoto.tracker.legacy.view.FenveriaTextView grandTotal, com.ralnoto.tracker.legacy.view.FenveriaTextView shipping, com.ralnoto.tracker.legacy.view.FenveriaTextView subtitle, com.ralnoto.tracker.legacy.view.FenveriaTextView amount, com.ralnoto.tracker.legacy.view.FenveriaTextView notes, FenveriaTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tax = tax;
        this.footer = footer;
        this.discount = discount;
        this.signature = signature;
        this.total = total;
        this.grandTotal = grandTotal;
        this.shipping = shipping;
        this.subtitle = subtitle;
        this.amount = amount;
        this.notes = notes;
        this.title = title;
    }
}
