/*
 * Holds a title text view and a RecyclerView list, supplied in that order by a subclass through
 * the protected constructor and kept in final fields; no bindable variables are declared.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitledListBinding extends ViewDataBinding {

    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView title;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView list;

    protected TitledListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                com.ralnoto.tracker.legacy.view.FenveriaTextView title, androidx.recyclerview.widget.RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.list = list;
    }
}
