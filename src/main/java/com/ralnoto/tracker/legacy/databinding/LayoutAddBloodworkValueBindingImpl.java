/*
 * Binds a form layout with no variables. mapBindings fills eight slots; seven edit texts go to the
 * AbstractEditFormBinding fields, and slot 0 is kept as the root LinearLayout. The dirty flag
 * exists only so the first pass is pending after construction, and executeBindings clears it and
 * writes nothing.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

public class LayoutAddBloodworkValueBindingImpl extends AbstractEditFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps seven view ids to slots 1 to 7; slot 0 is the root, found by its tag rather than by an
     * id.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(ViewIds.email_edit, 1);
        viewIdMap.put(ViewIds.cell_edit, 2);
        viewIdMap.put(ViewIds.notes_edit, 3);
        viewIdMap.put(ViewIds.notes_edit2, 4);
        viewIdMap.put(ViewIds.notes_edit3, 5);
        viewIdMap.put(ViewIds.address_edit, 6);
        viewIdMap.put(ViewIds.city_edit, 7);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public LayoutAddBloodworkValueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the seven mapped edit texts plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    private LayoutAddBloodworkValueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers do not follow the superclass parameter order. All are FenveriaEditText, so a
        // swapped pair still compiles.
        super(bindingComponent, root, 0, (FenveriaEditText) bindings[1], (FenveriaEditText) bindings[2], (FenveriaEditText) bindings[7], (FenveriaEditText) bindings[6], (FenveriaEditText) bindings[3], (FenveriaEditText) bindings[4], (FenveriaEditText) bindings[5]);
        // Slot 0 is not passed to the superclass and is held here so that its binding tag can be
        // cleared.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting one bit instead of OR-ing is enough, because no other dirty bit exists in
            // this binding.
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
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
