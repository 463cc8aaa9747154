/*
 * Holds nine text views, a header and eight numbered cells, as public final fields of an abstract
 * binding with no variables. A subclass finds the views and passes them to the protected
 * constructor. The constructor forwards the component, root and local field count to
 * ViewDataBinding and stores each view once.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextGridBinding extends ViewDataBinding {
    // views
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView headerText;
    /**
     * The eight cell fields are distinguished only by name. Their order in the constructor decides
     * which layout view each one refers to.
     */
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView firstText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView secondText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView thirdText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView fourthText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView fifthText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView sixthText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView seventhText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView eighthText;

    /**
     * All nine parameters share one type, so the compiler cannot catch a swapped argument. The
     * subclass must pass them in header, first through eighth order, or the fields point at the
     * wrong cells.
     */
    protected TextGridBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.ralnoto.tracker.legacy.view.FenveriaTextView headerText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView firstText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView secondText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView thirdText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView fourthText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView fifthText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView sixthText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView seventhText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView eighthText
        ) {
        // ViewDataBinding's constructor runs first, and each final field is then assigned exactly
        // once.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
    }
}
