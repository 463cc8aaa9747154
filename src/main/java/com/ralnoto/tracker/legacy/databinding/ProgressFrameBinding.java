/*
 * Binds a FrameLayout-rooted layout that shows a progress bar and a message text, with no binding
 * variables. mapBindings fills a three-slot array with the root in slot 0, messageText in slot 1
 * and progressBar in slot 2. The private constructor hands the two views to ProgressTextBinding
 * and keeps the root. It then marks the binding dirty, so the first rebind runs executeBindings,
 * which only clears the flag.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProgressFrameBinding extends ProgressTextBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.messageText, 1);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.progressBar, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public ProgressFrameBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProgressFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] goes first because ProgressTextBinding takes progressBar before messageText.
        // The slot read for each cast must match the id registered for it in sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, the full-invalidation bit, and it keeps hasPendingBindings
                // true until the next rebind.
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
        // Accepts any id and reports it as set, although nothing is stored.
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
            // No view takes a bound value, so a rebind only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
