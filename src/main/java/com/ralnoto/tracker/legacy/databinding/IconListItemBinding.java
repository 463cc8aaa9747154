/*
 * Holds the views of an icon list item as public final fields, so callers reach them directly
 * instead of looking them up by id. The class is abstract and extends ViewDataBinding. A subclass
 * such as CardListItemBinding locates the views and passes them, already cast, into the protected
 * constructor, which forwards the component, root and local field count to ViewDataBinding and
 * then stores each view once.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IconListItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageView imageIcon;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.UiIconView leftIcon;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView titleText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.UiIconView rightIcon;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView valueText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView detailText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView captionText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView footerText;

    /**
     * Callers must pass the views in exactly this order. Eight of them share the FenveriaTextView
     * type and two share UiIconView, so swapping two of those would still compile and silently
     * store the wrong view in a field.
     */
    protected IconListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageIcon
        , com.ralnoto.tracker.legacy.view.UiIconView leftIcon
        , com.ralnoto.tracker.legacy.view.FenveriaTextView titleText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText
        , com.ralnoto.tracker.legacy.view.UiIconView rightIcon
        , com.ralnoto.tracker.legacy.view.FenveriaTextView valueText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView labelText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView detailText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView captionText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView footerText
        ) {
        // ViewDataBinding's constructor has to run first. Each final field is then assigned
        // exactly once and never changes for this binding's lifetime.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageIcon = imageIcon;
        this.leftIcon = leftIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.rightIcon = rightIcon;
        this.valueText = valueText;
        this.labelText = labelText;
        this.detailText = detailText;
        this.captionText = captionText;
        this.footerText = footerText;
    }
}
