/*
 * Abstract data-binding base with one public final field, the ScrollableRecyclerViewChildWrapper,
 * stored by the constructor after it forwards the component, root and local field count to
 * ViewDataBinding.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.custom.ScrollableRecyclerViewChildWrapper;

abstract public class RecyclerChildBinding extends ViewDataBinding {
    @NonNull
    public final com.ralnoto.tracker.legacy.view.custom.ScrollableRecyclerViewChildWrapper childWrapper;

    protected RecyclerChildBinding(Object _bindingComponent, View _root, int _localFieldCount, ScrollableRecyclerViewChildWrapper childWrapper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.childWrapper = childWrapper;
    }
}
