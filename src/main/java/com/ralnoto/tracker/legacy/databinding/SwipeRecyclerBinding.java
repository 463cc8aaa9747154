/*
 * Exposes three views of a layout as typed fields: a SwipeRefreshLayout, a RecyclerView and a text
 * view. The abstract class declares no bindable variables. A subclass supplies the views to the
 * constructor, which stores them after setting up the base class.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SwipeRecyclerBinding extends ViewDataBinding {
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView emptyText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    protected SwipeRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.ralnoto.tracker.legacy.view.FenveriaTextView emptyText
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

}
