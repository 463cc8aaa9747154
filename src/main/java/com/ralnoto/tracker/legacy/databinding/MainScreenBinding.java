/*
 * Abstract data-binding base for the main screen that keeps ten views as public final fields:
 * three NavigationItem entries, two LinearLayout columns, a heading label, a RelativeLayout
 * content container, a FenveriaRecyclerView list, a SwipeRefreshLayout and a Space. A concrete
 * subclass finds the views and passes them in. The constructor forwards the component, root and
 * local field count to ViewDataBinding and then stores each view.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.custom.NavigationItem;

abstract public class MainScreenBinding extends ViewDataBinding {
    @NonNull
    public final NavigationItem navFirst;
    @NonNull
    public final NavigationItem navSecond;
    @NonNull
    public final LinearLayout leftColumn;
    @NonNull
    public final LinearLayout rightColumn;
    @NonNull
    public final NavigationItem navThird;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView heading;
    @NonNull
    public final RelativeLayout contentContainer;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaRecyclerView recyclerList;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final Space spacer;

    /**
     * Arguments map to fields by position, and navThird comes after the two columns rather than
     * next to the other NavigationItems, so a subclass must follow this order exactly.
     */
    protected MainScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, NavigationItem navFirst, NavigationItem navSecond, LinearLayout leftColumn, LinearLayout rightColumn, NavigationItem navThird, com.ralnoto.tracker.legacy.view.FenveriaTextView heading, RelativeLayout contentContainer, com.ralnoto.tracker.legacy.view.FenveriaRecyclerView recyclerList, SwipeRefreshLayout refreshLayout, Space spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navFirst = navFirst;
        this.navSecond = navSecond;
        this.leftColumn = leftColumn;
        this.rightColumn = rightColumn;
        this.navThird = navThird;
        this.heading = heading;
        this.contentContainer = contentContainer;
        this.recyclerList = recyclerList;
        this.refreshLayout = refreshLayout;
        this.spacer = spacer;
    }
}
