/*
 * Holds a LinearLayout container and three text labels, which a subclass passes through the
 * protected constructor and which are kept in final fields.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TripleLabelBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView firstLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView secondLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView thirdLabel;

    /**
     * The three labels share one type, so a subclass that swaps their arguments compiles yet binds
     * the wrong views. Pass them as first, second, third, after the container, matching the field
     * order.
     */
    protected TripleLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 android.widget.LinearLayout container, com.ralnoto.tracker.legacy.view.FenveriaTextView firstLabel, com.ralnoto.tracker.legacy.view.FenveriaTextView secondLabel, com.ralnoto.tracker.legacy.view.FenveriaTextView thirdLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }
}
