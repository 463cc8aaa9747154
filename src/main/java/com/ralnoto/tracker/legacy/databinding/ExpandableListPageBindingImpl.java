/*
 * Binds a page made of a swipe-refresh layout, an expandable list, a divider, a progress bar and a
 * message text to the parent AbstractExpandableListBinding. The public constructor has mapBindings
 * fill a six-slot array, with the root in slot 0 and the five ids in slots 1 to 5. The private
 * constructor casts the slots into the parent's arguments, clears the root tag, tags the root view
 * and requests the first rebind. With no variables, the dirty flag only tracks whether that rebind
 * has run.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class ExpandableListPageBindingImpl extends AbstractExpandableListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.swipeRefreshLayout, 1);
        sViewsWithIds.put(ViewIds.expandableListView, 2);
        sViewsWithIds.put(ViewIds.listDivider, 3);
        sViewsWithIds.put(ViewIds.progressBar, 4);
        sViewsWithIds.put(ViewIds.messageText, 5);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    // dirty flag
    private  long mDirtyFlags = -1;

    public ExpandableListPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ExpandableListPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. For example, the
        // divider from slot 3 comes first and the refresh layout from slot 1 comes fourth.
        super(bindingComponent, root, 0, (View) bindings[3], (ExpandableListView) bindings[2], (ProgressBar) bindings[4], (SwipeRefreshLayout) bindings[1], (FenveriaTextView) bindings[5]);
        rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to place the root in slot 0.
        rootLayout.setTag(null);

        setRootTag(root);
        // Runs last, after every view field is assigned, and leaves mDirtyFlags at 0x1 until
        // executeBindings clears it.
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
            // Any nonzero value means a rebind was requested and executeBindings has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable java.lang.Object variable) {
        // Accepts any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
