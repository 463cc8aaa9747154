/*
 * Holds typed references to the thirteen views of one layout: five buttons, four text views, two
 * linear layouts and two frame layouts, so callers reach them as fields instead of looking each
 * one up by id. The class is abstract and declares no bindable variables. A subclass finds the
 * views, passes them to the constructor, and supplies the binding behaviour required by
 * ViewDataBinding.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonsBinding extends ViewDataBinding {
    /**
     * Each view field is final and is assigned once in the constructor. The annotation declares
     * that it is never null.
     */
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton firstButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton secondButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton thirdButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton fourthButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaButton fifthButton;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView titleText;
    @NonNull
    public final LinearLayout buttonRow;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView messageText;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final FrameLayout overlayFrame;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView captionText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText;
    /**
     * The first three parameters go straight to ViewDataBinding. The rest are stored in the fields
     * of the same name, so a subclass must pass the views in exactly this parameter order.
     */
    protected ActionButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.ralnoto.tracker.legacy.view.FenveriaButton firstButton
        , com.ralnoto.tracker.legacy.view.FenveriaButton secondButton
        , com.ralnoto.tracker.legacy.view.FenveriaButton thirdButton
        , com.ralnoto.tracker.legacy.view.FenveriaButton fourthButton
        , com.ralnoto.tracker.legacy.view.FenveriaButton fifthButton
        , com.ralnoto.tracker.legacy.view.FenveriaTextView titleText
        , LinearLayout buttonRow
        , com.ralnoto.tracker.legacy.view.FenveriaTextView messageText
        , FrameLayout contentFrame
        , LinearLayout footerLayout
        , FrameLayout overlayFrame
        , com.ralnoto.tracker.legacy.view.FenveriaTextView captionText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.titleText = titleText;
        this.buttonRow = buttonRow;
        this.messageText = messageText;
        this.contentFrame = contentFrame;
        this.footerLayout = footerLayout;
        this.overlayFrame = overlayFrame;
        this.captionText = captionText;
        this.subtitleText = subtitleText;
    }

}
