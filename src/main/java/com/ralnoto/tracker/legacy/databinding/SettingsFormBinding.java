/*
 * Binds a form layout rooted at a LinearLayout, with no binding variables. The layout holds a
 * header area, title, description and divider, plus an input with a label, hint and button. The
 * public constructor asks mapBindings for nine slots: the root in slot 0 and eight ids in slots 1
 * to 8. The private constructor casts each slot and passes the eight views to DialogBinding. Only
 * a dirty flag is kept, set by invalidateAll and cleared by executeBindings.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingsFormBinding extends DialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers are the indexes read in the private constructor. For instance,
        // formDescription at slot 4 is the first view argument passed to DialogBinding.
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.formDivider, 1);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.formHeader, 2);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.formTitle, 3);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.formDescription, 4);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.inputField, 5);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.inputLabel, 6);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.inputHint, 7);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.inputButton, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public SettingsFormBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingsFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows DialogBinding's parameters, reading slots 4, 7, 5, 6, 8, 2,
        // 3, 1. Each cast must match the view class in the layout: slot 2 must be a RelativeLayout
        // and slot 5 a FenveriaEditText, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[7]
            , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
            , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single full-invalidation bit keeps hasPendingBindings true until
                // executeBindings resets it.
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
        // Returns true for every id even though no variable exists, so nothing is stored.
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
        // No view takes a bound value, so the rebind only resets the flags.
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
