/*
 * Abstract base holding a RecyclerView and a text view that a subclass supplies after mapping its
 * layout. The constructor forwards the binding component, root and observed-field count to
 * ViewDataBinding and stores both views.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ListTextBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FenveriaTextView textView;

  protected ListTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, FenveriaTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.textView = textView;
  }
}
