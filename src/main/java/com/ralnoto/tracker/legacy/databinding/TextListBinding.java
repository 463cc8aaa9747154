/*
 * Declares typed fields for a LinearLayout container and ten text labels, along with six bindable
 * string values and their abstract setters. A subclass passes the views to the constructor and
 * implements the setters. The protected string fields give subclasses a place to keep the values
 * they are handed.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextListBinding extends ViewDataBinding {
    /**
     * The view fields are final and assigned once in the constructor, in parameter order: the
     * container first, then the labels from first to tenth.
     */
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView firstLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView secondLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView thirdLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView fourthLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView fifthLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView sixthLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView seventhLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView eighthLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView ninthLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView tenthLabel;
    @Bindable
    protected String firstText;
    @Bindable
    protected String secondText;
    @Bindable
    protected String thirdText;
    @Bindable
    protected String fourthText;
    @Bindable
    protected String fifthText;
    @Bindable
    protected String sixthText;
    /**
     * The base class is set up through super first, as Java requires that call before any field
     * assignment. Then the eleven views are stored.
     */
    protected TextListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout container
        , com.ralnoto.tracker.legacy.view.FenveriaTextView firstLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView secondLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView thirdLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView fourthLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView fifthLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView sixthLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView seventhLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView eighthLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView ninthLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView tenthLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
        this.eighthLabel = eighthLabel;
        this.ninthLabel = ninthLabel;
        this.tenthLabel = tenthLabel;
    }
    /**
     * Each setter accepts null, so an implementation must handle a missing value when it binds.
     */
    public abstract void setFirstText(@Nullable String FirstText);
    public abstract void setSecondText(@Nullable String SecondText);
    public abstract void setThirdText(@Nullable String ThirdText);
    public abstract void setFourthText(@Nullable String FourthText);
    public abstract void setFifthText(@Nullable String FifthText);
    public abstract void setSixthText(@Nullable String SixthText);

}
