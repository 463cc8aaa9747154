/*
 * Exposes the views of an expandable-list screen as public final fields that a concrete binding
 * sets in its constructor: an overlay, the list, a progress bar, a pull-to-refresh layout and an
 * empty-state text.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class AbstractExpandableListBinding extends ViewDataBinding {

    // views
    @NonNull
    public final View overlay;
    @NonNull
    public final ExpandableListView expandableList;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final FenveriaTextView emptyText;

    /**
     * The three leading arguments go straight to ViewDataBinding, and the five views follow in
     * field order and are stored as given. The subclass decides which mapped slot feeds each view.
     */
    protected AbstractExpandableListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , View overlay, ExpandableListView expandableList, ProgressBar progressBar, SwipeRefreshLayout refreshLayout, FenveriaTextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.overlay = overlay;
        this.expandableList = expandableList;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.emptyText = emptyText;
    }
}
