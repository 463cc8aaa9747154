/*
 * Binds a scrolling screen that includes two child layouts and drives their bindings from its own.
 * The constructor maps four slots (the root, the content layout and the two included bindings),
 * links each child with setContainedBinding and schedules a full rebind. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each pass through to both children. A
 * whole-object change reported by a child sets bit 0x1 or 0x2 in mDirtyFlags.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.BindingVariables;
import com.ralnoto.tracker.legacy.ResourceIds3;

public class ManualEntryBindingImpl extends ManualEntryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are four slots: 0 is the ScrollView root, 1 the LinearLayout, and 2 and 3 the
        // included layouts.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Both includes sit inside slot 1. Each layout name is paired by position with a target
        // slot and a layout resource id, so the three arrays must keep the same length and order.
        sIncludes.setIncludes(1, 
            new String[] {"more_manual_entry_values_layout", "save_cancel_btn_layout"},
            new int[] {2, 3},
            new int[] {ResourceIds3.more_manual_entry_values, ResourceIds3.save_cancel_btn});
        // No view is looked up by id here. Each slot comes from the root, the content layout or an
        // include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ManualEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ManualEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local fields, one per child binding, numbered 0 and 1 to match the switch
        // in onFieldChange.
        super(bindingComponent, root, 2
            , (com.ralnoto.tracker.legacy.databinding.TableFormBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (com.ralnoto.tracker.legacy.databinding.ButtonBarBinding) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Each child is linked to this binding before the first invalidateAll, which then reaches
        // both of them.
        setContainedBinding(this.manualEntryValues);
        this.contentLayout.setTag(null);
        setContainedBinding(this.saveCancelButtons);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This binding's own bit is set before the children are invalidated, so the screen
                // reads as pending while they catch up.
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated too, so a full rebind of the screen also rebinds both
        // included layouts.
        manualEntryValues.invalidateAll();
        saveCancelButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child makes the whole screen pending, even when this binding's
        // own flags are 0.
        if (manualEntryValues.hasPendingBindings()) {
            return true;
        }
        if (saveCancelButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded, so both included layouts observe with the same lifecycle as this
        // binding.
        manualEntryValues.setLifecycleOwner(lifecycleOwner);
        saveCancelButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is manualEntryValues and 1 is saveCancelButtons. Any other id returns
        // false and marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeManualEntryValues((com.ralnoto.tracker.legacy.databinding.TableFormBinding) object, fieldId);
            case 1 :
                return onChangeSaveCancel((com.ralnoto.tracker.legacy.databinding.ButtonBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeManualEntryValues(com.ralnoto.tracker.legacy.databinding.TableFormBinding ManualEntryValues, int fieldId) {
        // Only a whole-object change (_all) sets the bit and returns true. A change to any other
        // property id of the child returns false.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSaveCancel(com.ralnoto.tracker.legacy.databinding.ButtonBarBinding SaveCancel, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared first. Then each child runs its own pending bindings,
        // manualEntryValues before saveCancelButtons.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(manualEntryValues);
        executeBindingsOn(saveCancelButtons);
    }
    // dirty flag: 0x1L manualEntryValues, 0x2L saveCancelButtons, 0x4L full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;
}
