/*
 * Declares a data-binding base for a layout of nine text views and four bindable strings. A
 * concrete subclass passes the views into the constructor once and implements the four setters
 * that receive the strings.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Base for the fields layout: five title labels, four value labels and the four texts shown in the
 * value labels.
 */
public abstract class FieldsBinding extends ViewDataBinding {
    @NonNull
    public final FenveriaTextView firstLabel;
    @NonNull
    public final FenveriaTextView secondLabel;
    @NonNull
    public final FenveriaTextView thirdLabel;
    @NonNull
    public final FenveriaTextView fourthLabel;
    @NonNull
    public final FenveriaTextView fifthLabel;
    @NonNull
    public final FenveriaTextView sixthLabel;
    @NonNull
    public final FenveriaTextView seventhLabel;
    @NonNull
    public final FenveriaTextView eighthLabel;
    @NonNull
    public final FenveriaTextView ninthLabel;
    @Bindable
    protected String firstText;
    @Bindable
    protected String secondText;
    @Bindable
    protected String thirdText;
    @Bindable
    protected String fourthText;

    /**
     * Views are taken by position, and all nine share one type, so passing two of them in swapped
     * order still compiles but binds the wrong labels.
     */
    protected FieldsBinding(Object _bindingComponent, View _root, int _localFieldCount, FenveriaTextView firstLabel,
            FenveriaTextView secondLabel, FenveriaTextView thirdLabel, FenveriaTextView fourthLabel,
            FenveriaTextView fifthLabel, FenveriaTextView sixthLabel, FenveriaTextView seventhLabel,
            FenveriaTextView eighthLabel, FenveriaTextView ninthLabel) {
        // The superclass is built before any view field is assigned, so nothing it runs during
        // construction can read these fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
        this.eighthLabel = eighthLabel;
        this.ninthLabel = ninthLabel;
    }

    /**
     * Null is accepted, so a caller can clear a value text.
     */
    public abstract void setFirstText(@Nullable String firstText);

    public abstract void setSecondText(@Nullable String secondText);

    public abstract void setThirdText(@Nullable String thirdText);

    public abstract void setFourthText(@Nullable String fourthText);
}
