/*
 * Binds a row layout whose root is a RelativeLayout holding an image and four text views. The
 * static id map gives each view its slot in the array that mapBindings fills. The private
 * constructor casts those slots to the superclass's view fields. The remaining methods only set
 * and clear a single dirty bit, because the class keeps no variables or observed fields to bind.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mitefen.R;

public class ImageTextRowBindingImpl extends ImageTextRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is reserved for the root view, so the ids take slots 1 to 5 and the array size
        // passed to mapBindings is 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.row_image, 1);
        sViewsWithIds.put(R.id.row_title, 2);
        sViewsWithIds.put(R.id.row_subtitle, 3);
        sViewsWithIds.put(R.id.row_detail, 4);
        sViewsWithIds.put(R.id.row_value, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ImageTextRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ImageTextRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. bindings[2], the
        // row_title view, goes first, and bindings[1], the image, goes second. A view whose type
        // in the layout differs from its cast throws ClassCastException here.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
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

    /**
     * Reports success for any variable id while storing nothing.
     */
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
            // Clearing the flag is the whole pass; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
