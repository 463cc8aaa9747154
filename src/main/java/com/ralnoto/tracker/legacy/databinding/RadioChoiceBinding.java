package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Choice screen with two radio groups, eight radio buttons, a title, an icon, a list and a circles
 * view. clickListener is its only bindable variable.
 */
public abstract class RadioChoiceBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.RadioGroup radioGroup;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView title;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.NonScrollListView list;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioFirst;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioSecond;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioThird;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioFourth;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioFifth;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioSixth;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioSeventh;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioEighth;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.BlueCirclesView circlesView;
    @NonNull
    public final android.widget.RadioGroup secondRadioGroup;
    // variables
    @androidx.databinding.Bindable
    protected android.view.View.OnClickListener clickListener;

    /**
     * Fourteen views are passed by position. The eight radio buttons share one type, so a
     * misordered subclass cast compiles and silently swaps buttons.
     */
    protected RadioChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 android.widget.RadioGroup radioGroup, com.ralnoto.tracker.legacy.view.FenveriaTextView title, android.widget.ImageView icon, com.ralnoto.tracker.legacy.view.NonScrollListView list, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioFirst, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioSecond, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioThird, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioFourth, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioFifth, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioSixth, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioSeventh, com.ralnoto.tracker.legacy.view.FenveriaRadioButton radioEighth, com.ralnoto.tracker.legacy.view.BlueCirclesView circlesView, android.widget.RadioGroup secondRadioGroup) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioGroup = radioGroup;
        this.title = title;
        this.icon = icon;
        this.list = list;
        this.radioFirst = radioFirst;
        this.radioSecond = radioSecond;
        this.radioThird = radioThird;
        this.radioFourth = radioFourth;
        this.radioFifth = radioFifth;
        this.radioSixth = radioSixth;
        this.radioSeventh = radioSeventh;
        this.radioEighth = radioEighth;
        this.circlesView = circlesView;
        this.secondRadioGroup = secondRadioGroup;
    }

    /**
     * In RadioChoiceBindingImpl the listener ends up on icon at the next rebind, and null removes
     * it.
     */
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener clickListener);
}
