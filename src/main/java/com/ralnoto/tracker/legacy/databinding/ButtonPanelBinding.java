/*
 * Holds typed references to the fourteen views of a button panel layout: four buttons, five linear
 * panels, a divider and four text views. ButtonPanelBindingImpl looks the views up once and hands
 * them to the protected constructor. After that, the public final fields give callers direct
 * access to each view. The class declares no bindable variables, so the stored views are all it
 * carries.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonPanelBinding extends ViewDataBinding {

    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton firstButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton secondButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton thirdButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton fourthButton;
    @NonNull
    public final android.widget.LinearLayout firstPanel;
    @NonNull
    public final android.widget.LinearLayout secondPanel;
    @NonNull
    public final android.widget.LinearLayout thirdPanel;
    @NonNull
    public final android.widget.LinearLayout fourthPanel;
    @NonNull
    public final android.widget.LinearLayout fifthPanel;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView firstText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView secondText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView thirdText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView fourthText;

    protected ButtonPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 com.ralnoto.tracker.legacy.view.FenveriaButton firstButton, com.ralnoto.tracker.legacy.view.FenveriaButton secondButton, com.ralnoto.tracker.legacy.view.FenveriaButton thirdButton, com.ralnoto.tracker.legacy.view.FenveriaButton fourthButton, android.widget.LinearLayout firstPanel, android.widget.LinearLayout secondPanel, android.widget.LinearLayout thirdPanel, android.widget.LinearLayout fourthPanel, android.widget.LinearLayout fifthPanel, android.view.View divider, com.ralnoto.tracker.legacy.view.FenveriaTextView firstText, com.ralnoto.tracker.legacy.view.FenveriaTextView secondText, com.ralnoto.tracker.legacy.view.FenveriaTextView thirdText, com.ralnoto.tracker.legacy.view.FenveriaTextView fourthText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.fourthPanel = fourthPanel;
        this.fifthPanel = fifthPanel;
        this.divider = divider;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }
}
