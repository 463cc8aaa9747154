/*
 * Pushes a label string and a selected flag into a row's label view and icon. Each setter stores
 * its value, sets its own dirty bit, announces the change and requests a rebind. executeBindings
 * then reads both stored values and updates only the views whose bit, or the full-rebind bit, is
 * set. The constructor maps four slots and invalidates everything, so the first pass writes both
 * views.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds a RelativeLayout row: label feeds the label view and selected the icon's selected state.
 * Dirty bits: 0x1 is label, 0x2 is selected and 0x4 is a full rebind.
 */
public class IconToggleBindingImpl extends IconToggleBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The image is found by its view id in slot 3; the root is slot 0, and the icon and label,
        // found by their binding tags, slots 1 and 2.
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.image, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public IconToggleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private IconToggleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes icon, image and label in that order, so the slots are passed as 1, 3, 2
        // rather than in numeric order.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon.setTag(null);
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which both masks in executeBindings include, so an
                // invalidation refreshes the icon and the label.
                mDirtyFlags = 0x4L;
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
        if (com.ralnoto.tracker.legacy.BindingVariables.label == variableId) {
            setLabel((String) variable);
        }
        else if (com.ralnoto.tracker.legacy.BindingVariables.selected == variableId) {
            // The Boolean is unboxed on the way in, so a null value for selected throws
            // NullPointerException here.
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any id other than label and selected, so the caller knows the
            // variable does not belong to this binding.
            return variableSet;
    }

    @Override
    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.label);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Bit 0x2 reaches only the icon update, so the label is left as it is.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.selected);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and reset happen under the lock, so a setter that fires mid-pass leaves
            // its bit for the next rebind.
            mDirtyFlags = 0;
        }
        java.lang.String label = mLabel;
        boolean selected = mSelected;

        // Example: setSelected(true) gives flags 0x2. Since 0x2 & 0x6 is 0x2, the icon updates,
        // and since 0x2 & 0x5 is 0, the label is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            this.icon.setSelected(selected);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, label);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): selected
        flag 2 (0x4L): null
    flag mapping end*/
}
