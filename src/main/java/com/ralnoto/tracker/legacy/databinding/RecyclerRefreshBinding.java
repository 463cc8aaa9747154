/*
 * Abstract base that keeps a SwipeRefreshLayout, a RecyclerView and a text view held as emptyView.
 * A subclass maps the three views from its layout and passes them in. The remaining arguments go
 * straight to ViewDataBinding.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class RecyclerRefreshBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaTextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  protected RecyclerRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaTextView emptyView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }
}
