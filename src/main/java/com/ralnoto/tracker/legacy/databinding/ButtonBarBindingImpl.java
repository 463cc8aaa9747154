/*
 * Binds a layout whose root is a LinearLayout holding two buttons, with no binding variables and
 * nothing to observe. The public constructor asks mapBindings for a three-slot array: the root
 * goes in slot 0, and the two ids registered in sViewsWithIds take slots 1 and 2. The private
 * constructor passes the button slots to the superclass and keeps the root. invalidateAll then
 * marks the binding dirty, so the first rebind runs executeBindings, which only clears the flag.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ButtonBarBindingImpl extends ButtonBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number is the index the private constructor reads from the mapped array. Slot
        // 0 holds the root, so the size passed to mapBindings must be one more than the highest
        // slot here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.negativeButton, 1);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.positiveButton, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ButtonBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ButtonBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (positiveButton) is passed before slot 1 (negativeButton) because the argument
        // order follows the superclass constructor, not the slot numbers. A local field count of 0
        // means no observable objects are registered.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared before setRootTag attaches this binding to the root
        // view, so the view can later be mapped back to its binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and is marked as the full-invalidation bit. Any non-zero
                // value makes hasPendingBindings report true until executeBindings runs.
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
        // Reports every id as set, although nothing is stored.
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
            // There are no variables to push into views, so a rebind only resets the flags, after
            // which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
