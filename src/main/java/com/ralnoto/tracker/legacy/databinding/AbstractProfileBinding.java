/*
 * Exposes the sixteen views of a profile screen as public final fields that a concrete binding
 * fills once from its mapped views: panels, dividers, texts, images, a content layout and a
 * pull-to-refresh layout. No bindable variables are declared, so nothing is pushed into these
 * views after construction.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class AbstractProfileBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout bottomPanel;
    @NonNull
    public final RelativeLayout headerPanel;
    @NonNull
    public final RelativeLayout footerPanel;
    @NonNull
    public final View divider;
    @NonNull
    public final View separator;
    @NonNull
    public final LinearLayout listContainer;
    @NonNull
    public final FenveriaTextView titleText;
    @NonNull
    public final LinearLayout actionBar;
    @NonNull
    public final FenveriaTextView subtitleText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final FenveriaTextView nameText;
    @NonNull
    public final FenveriaTextView emailText;
    @NonNull
    public final FenveriaImageView photoImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final LinearLayout topPanel;

    /**
     * Parameter order differs from field declaration order; for example, topPanel comes first here
     * although it is declared last. Callers must follow the parameter list. Several parameters
     * share a type (LinearLayout, RelativeLayout, View, FenveriaTextView), so a misordered pair
     * would still compile and bind the wrong view.
     */
    protected AbstractProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout topPanel, LinearLayout bottomPanel, RelativeLayout headerPanel, RelativeLayout footerPanel, View divider, View separator, LinearLayout listContainer, FenveriaTextView titleText, LinearLayout actionBar, FenveriaTextView subtitleText, ImageView avatarImage, FenveriaTextView nameText, FenveriaTextView emailText, FenveriaImageView photoImage, LinearLayout contentLayout, SwipeRefreshLayout refreshLayout
    ) {
        // Only the binding component, the root and the local field count reach ViewDataBinding;
        // the views are kept in this class.
        super(_bindingComponent, _root, _localFieldCount);
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.headerPanel = headerPanel;
        this.footerPanel = footerPanel;
        this.divider = divider;
        this.separator = separator;
        this.listContainer = listContainer;
        this.titleText = titleText;
        this.actionBar = actionBar;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.emailText = emailText;
        this.photoImage = photoImage;
        this.contentLayout = contentLayout;
        this.refreshLayout = refreshLayout;
    }
}
