/*
 * Binds a header layout that includes a nested layout, held as a FieldsBinding in innerBinding,
 * and forwards lifecycle, invalidation, pending checks and execution to that inner binding. The
 * outer binding has no variables of its own. Its single local field watches the inner binding, so
 * an all-properties change there sets the outer dirty bit.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ralnoto.tracker.legacy.BindingVariables;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class HeaderChartBindingImpl extends ItemHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;
    static {
        // Sized to the three binding slots. Slot 0 carries one include named
        // sleep_dashboard_layout; its binding lands in slot 1 and is built from the layout
        // ResourceIds3.sleep_dashboard_layout.
        includes = new ViewDataBinding.IncludedLayouts(3);
        includes.setIncludes(0,
                new String[] {"sleep_dashboard_layout"},
                new int[] {1},
                new int[] {ResourceIds3.sleep_dashboard_layout});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(ViewIds.fragment_header_title, 2);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public HeaderChartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private HeaderChartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for the included binding, which
        // onFieldChange handles.
        super(bindingComponent, root, 1, (FenveriaTextView) bindings[2], (FieldsBinding) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers innerBinding as contained by this binding, so its rebind requests are routed
        // through this outer binding.
        setContainedBinding(innerBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        innerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The inner binding is invalidated too, so a full refresh also reaches the included views.
        innerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested layout counts as pending here.
        if (innerBinding.hasPendingBindings()) {
            return true;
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
            case 0:
                return onSleepDashboardChanged((FieldsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onSleepDashboardChanged(FieldsBinding SleepDashboard, int fieldId) {
        // Only the all-properties id sets bit 0x1 and reports the change as handled; any other
        // field id returns false.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // Runs the inner binding's pending bindings in the same pass, after the outer flags are
        // cleared.
        ViewDataBinding.executeBindingsOn(innerBinding);
    }
}
