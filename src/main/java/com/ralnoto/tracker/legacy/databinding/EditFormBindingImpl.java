/*
 * Concrete binding for the edit form. The constructor uses mapBindings to collect the root and
 * four views by id into a five-slot array, hands slots 1 to 4 to EditFormBinding and keeps slot 0
 * as the root LinearLayout. It has no variables, so executeBindings writes no view and only clears
 * pendingBits. invalidateAll and hasPendingBindings only track whether that empty pass is still
 * due.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.ViewIds;

public class EditFormBindingImpl extends EditFormBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers here must match the casts in the private constructor, and slot 0 is left for
     * the root; a mismatch throws ClassCastException or puts the wrong view in a field.
     */
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    private long pendingBits = -1L;

    static {
        viewIdToIndex.put(ViewIds.container, 1);
        viewIdToIndex.put(ViewIds.text_label, 2);
        viewIdToIndex.put(ViewIds.first_input, 3);
        viewIdToIndex.put(ViewIds.second_input, 4);
    }

    public EditFormBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // 5 sizes the array for slots 0 to 4.
        this(component, root, mapBindings(component, root, 5, includes, viewIdToIndex));
    }

    private EditFormBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, ((RelativeLayout) bindings[1]), ((com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[3]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]), ((com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[4]));
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        setRootTag(root);
        // Sets pendingBits to 1 and requests a rebind, so hasPendingBindings stays true until the
        // first executeBindings.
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
