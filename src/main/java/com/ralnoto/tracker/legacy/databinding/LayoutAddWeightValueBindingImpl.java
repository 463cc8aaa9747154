/*
 * Binds the add-weight-value form, a toolbar with a title, four edit texts and a label, to
 * LayoutAddWeightValueBinding. mapBindings fills an eight-slot array: slot 0 is the LinearLayout
 * root and slots 1 to 7 follow the id table. The private constructor casts each slot into the
 * parent's constructor, clears the container's tag, tags the root and requests a rebind. Without
 * variables or observed fields, executeBindings only resets the dirty flag that invalidateAll set.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class LayoutAddWeightValueBindingImpl extends LayoutAddWeightValueBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.toolbar, 1);
        sViewsWithIds.put(ViewIds.titleText, 2);
        sViewsWithIds.put(ViewIds.firstInput, 3);
        sViewsWithIds.put(ViewIds.fourthInput, 4);
        sViewsWithIds.put(ViewIds.firstLabel, 5);
        sViewsWithIds.put(ViewIds.secondInput, 6);
        sViewsWithIds.put(ViewIds.thirdInput, 7);
    }

    // dirty flag
    private long mDirtyFlags = -1;

    public LayoutAddWeightValueBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }

    private LayoutAddWeightValueBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The inputs are passed in name order even though their slots differ: firstInput is in
        // slot 3, secondInput in 6, thirdInput in 7 and fourthInput in 4. A cast that does not
        // match the layout's view type throws.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (RelativeLayout) bindings[1], (FenveriaEditText) bindings[3], (FenveriaEditText) bindings[6], (FenveriaEditText) bindings[7], (FenveriaEditText) bindings[4], (FenveriaTextView) bindings[5], (FenveriaTextView) bindings[2]);
        // container is an inherited field that is available only after the super call. This clears
        // the tag that mapBindings read.
        container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with the single full-rebind bit before scheduling the rebind.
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
        // No observed fields exist here, so no change requests a rebind.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Any variable id is reported as set; nothing is stored.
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
