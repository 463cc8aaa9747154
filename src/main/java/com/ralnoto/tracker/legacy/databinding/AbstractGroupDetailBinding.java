/*
 * Declares the views of a group detail screen plus one bindable DBGroup variable. A concrete
 * binding stores the views once in its constructor and implements setGroup, so that a new group
 * marks its bindings dirty and the dependent views are rewritten on the next binding pass.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class AbstractGroupDetailBinding extends ViewDataBinding {

    // views
    @NonNull
    public final FenveriaImageView iconImage;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final FrameLayout bodyFrame;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final FenveriaTextView nameText;
    @NonNull
    public final FenveriaTextView aboutText;
    @NonNull
    public final FenveriaTextView dateText;
    // variables
    @Bindable
    protected DBGroup group;

    /**
     * Views are assigned in parameter order. The group variable stays null here, so views that
     * read it show no group until setGroup runs.
     */
    protected AbstractGroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FenveriaImageView iconImage, RelativeLayout headerLayout, FrameLayout bodyFrame, ImageView leftIcon, ImageView rightIcon, FenveriaTextView nameText, FenveriaTextView aboutText, FenveriaTextView dateText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.headerLayout = headerLayout;
        this.bodyFrame = bodyFrame;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.nameText = nameText;
        this.aboutText = aboutText;
        this.dateText = dateText;
    }
    public abstract void setGroup(@Nullable DBGroup group);
}
