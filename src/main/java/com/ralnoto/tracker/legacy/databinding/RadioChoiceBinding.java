/*
 * Holds the views of a choice screen: two radio groups, eight radio buttons, a title, an icon, a
 * non-scrolling list and a circles view, plus one bindable click listener. RadioChoiceBindingImpl
 * fills the view fields through the protected constructor. It also implements setClickListener,
 * which stores the listener in the protected field and schedules it to be attached to the icon on
 * the next rebind. Callers can set the listener directly or through setVariable with its variable
 * id. The view fields are final and do not change after construction.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class RadioChoiceBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.RadioGroup radioGroup;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView acquisitionTitle;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.NonScrollListView list;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton allActivitiesButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton setOfActivitiesButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton stepsButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton nutritionQuizButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton photoButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton manualEntryButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton automaticButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton manualAndAutomaticButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.BlueCirclesView circlesView;
    @NonNull
    public final android.widget.RadioGroup acquisitionGroup;
    // variables
    @androidx.databinding.Bindable
    protected android.view.View.OnClickListener clickListener;

    /**
     * View arguments are stored in field order, and a subclass must pass them in exactly this
     * order. All eight radio buttons share one type, so a swapped argument would compile but bind
     * the wrong view.
     */
    protected RadioChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 android.widget.RadioGroup radioGroup, com.ralnoto.tracker.legacy.view.FenveriaTextView acquisitionTitle, android.widget.ImageView icon, com.ralnoto.tracker.legacy.view.NonScrollListView list, com.ralnoto.tracker.legacy.view.FenveriaRadioButton allActivitiesButton, com.ralnoto.tracker.legacy.view.FenveriaRadioButton setOfActivitiesButton, com.ralnoto.tracker.legacy.view.FenveriaRadioButton stepsButton, com.ralnoto.tracker.legacy.view.FenveriaRadioButton nutritionQuizButton, com.ralnoto.tracker.legacy.view.FenveriaRadioButton photoButton, com.ralnoto.tracker.legacy.view.FenveriaRadioButton manualEntryButton, com.ralnoto.tracker.legacy.view.FenveriaRadioButton automaticButton, com.ralnoto.tracker.legacy.view.FenveriaRadioButton manualAndAutomaticButton, com.ralnoto.tracker.legacy.view.BlueCirclesView circlesView, android.widget.RadioGroup acquisitionGroup) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioGroup = radioGroup;
        this.acquisitionTitle = acquisitionTitle;
        this.icon = icon;
        this.list = list;
        this.allActivitiesButton = allActivitiesButton;
        this.setOfActivitiesButton = setOfActivitiesButton;
        this.stepsButton = stepsButton;
        this.nutritionQuizButton = nutritionQuizButton;
        this.photoButton = photoButton;
        this.manualEntryButton = manualEntryButton;
        this.automaticButton = automaticButton;
        this.manualAndAutomaticButton = manualAndAutomaticButton;
        this.circlesView = circlesView;
        this.acquisitionGroup = acquisitionGroup;
    }

    /**
     * Implementations need to store the value in clickListener and mark the binding dirty, or
     * executeBindings has nothing new to apply. Null is accepted and clears the icon's listener on
     * the next rebind.
     */
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener clickListener);
}
