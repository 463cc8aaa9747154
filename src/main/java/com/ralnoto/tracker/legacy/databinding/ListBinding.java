/*
 * Base data binding for a layout whose one bound view is a ListView, exposed as the list field,
 * with no bindable variables declared.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListBinding extends ViewDataBinding {

    @NonNull
    public final ListView list;

    /**
     * Subclasses pass the ListView found in the root layout.
     */
    protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
    }
}
