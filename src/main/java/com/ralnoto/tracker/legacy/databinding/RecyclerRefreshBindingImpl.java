/*
 * Fills CoachGoalsUnifiedViewFragmentLayoutBinding from an inflated layout whose root is the
 * swipe-refresh layout and whose only id-mapped child is the recycler view. mapBindings returns a
 * two-slot array, with the root in slot 0 and the recycler view in slot 1. The private constructor
 * passes both slots up, then clears the root's tag, tags the root and requests the first rebind.
 * With no variables, the dirty flag only marks that rebind as pending.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.ViewIds;

public class RecyclerRefreshBindingImpl extends CoachGoalsUnifiedViewFragmentLayoutBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.recyclerView, 1);
    }

    // dirty flag
    private long mDirtyFlags = -1;

    public RecyclerRefreshBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sViewsWithIds));
    }

    private RecyclerRefreshBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The root slot doubles as the refresh layout field, so refreshLayout below is the same
        // view as the root.
        super(bindingComponent, root, 0, (androidx.recyclerview.widget.RecyclerView) bindings[1], (SwipeRefreshLayout) bindings[0]);

        // Must follow the super call, because refreshLayout is assigned there. It clears the tag
        // that mapBindings read from the root.
        refreshLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Reports any variable as set without storing it.
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
