/*
 * Concrete binding for a layout whose RelativeLayout root holds one
 * ScrollableRecyclerViewChildWrapper. mapBindings fills a two-slot array, with the root at slot 0
 * and the wrapper, found by its child_wrapper id, at slot 1. The constructor passes the wrapper to
 * RecyclerChildBinding and keeps the root. With no variables, executeBindings only resets
 * pendingBits, which invalidateAll sets to 1.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.ViewIds;

public class RecyclerChildBindingImpl extends RecyclerChildBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    @NonNull
    private final RelativeLayout rootLayout;
    private long pendingBits = -1L;

    static {
        viewIdToIndex.put(ViewIds.child_wrapper, 1);
    }

    public RecyclerChildBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // 2 sizes the array for the root at slot 0 and the wrapper at slot 1; the root cast throws
        // ClassCastException if the layout root is not a RelativeLayout.
        this(component, root, mapBindings(component, root, 2, includes, viewIdToIndex));
    }

    private RecyclerChildBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, ((com.ralnoto.tracker.legacy.view.custom.ScrollableRecyclerViewChildWrapper) bindings[1]));
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.pendingBits = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingBits != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingBits = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
