/*
 * Builds the PagerBinding for a layout with a FrameLayout root. A static id map sends the pager's
 * id to slot 1 and the indicator's to slot 2, and mapBindings fills a three-slot array with the
 * root in slot 0. The private constructor hands slots 1 and 2 to the superclass, keeps the root,
 * clears the root's tag and tags it with this binding. With nothing bound, the dirty flag only
 * signals whether a rebind is pending.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds a pager with its page indicator under a FrameLayout root. No variables are bound.
 */
public class PagerBindingImpl extends PagerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views here are found by id rather than by binding tag; each entry's value is the array
        // slot that view lands in.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.pager, 1);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.indicator, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public PagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            , (com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator) bindings[2]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Only the root's tag is cleared; the pager and indicator were located through the id map.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
