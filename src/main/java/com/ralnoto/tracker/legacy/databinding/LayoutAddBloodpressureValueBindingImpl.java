/*
 * Binds a layout of three edit texts, a label and two container layouts, with no variables. It
 * maps six view slots into the EditFieldsBinding fields and clears the root layout's binding tag.
 * The dirty flag only marks the first pass as pending: the constructor sets it through
 * invalidateAll, and executeBindings clears it without writing to any view.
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
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class LayoutAddBloodpressureValueBindingImpl extends EditFieldsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 1 to 5 come from view ids; slot 0 is left to the layout's tagged root view.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ViewIds.root_layout, 1);
        viewIdMap.put(ViewIds.notes_label, 2);
        viewIdMap.put(ViewIds.email_edit, 3);
        viewIdMap.put(ViewIds.password_edit, 4);
        viewIdMap.put(ViewIds.phone_edit, 5);
    }

    private long dirtyFlags = -1;

    public LayoutAddBloodpressureValueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,  mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private LayoutAddBloodpressureValueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The edit texts are passed as slots 3, 5 and 4 (the email, phone and password ids), not
        // in slot order. The superclass parameter order decides which field each one fills.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0], (RelativeLayout) bindings[1], (FenveriaEditText) bindings[3], (FenveriaEditText) bindings[5], (FenveriaEditText) bindings[4], (FenveriaTextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from data, so a pass only clears the flag, after which
        // hasPendingBindings returns false.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
