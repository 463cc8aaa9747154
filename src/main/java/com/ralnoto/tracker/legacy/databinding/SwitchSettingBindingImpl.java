/*
 * Binds a layout made of a single Switch to a BooleanSettingViewModel. The switch shows the
 * model's name as its text and its value as its checked state, and it uses the model's
 * checked-change listener. setViewModel registers the model as observed field 0, so later changes
 * to its value or name arrive through onFieldChange, set a dirty bit and request a rebind.
 * executeBindings then reapplies only the parts those bits cover.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.BR;
import com.ralnoto.tracker.legacy.model.viewmodel.BooleanSettingViewModel;

public class SwitchSettingBindingImpl extends SwitchSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view needs an id because the Switch is the root itself and takes slot 0 of the
        // one-slot array.
        sViewsWithIds = null;
    }
    /**
     * Bit 0x1 covers the model or its value, 0x2 its name, and 0x4 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public SwitchSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SwitchSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Switch) bindings[0]
            );
        this.settingSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.viewModel == variableId) {
            setViewModel((BooleanSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BooleanSettingViewModel ViewModel) {
        // Re-registering slot 0 drops the observer on any previous model. Passing null leaves the
        // switch unchecked, with no listener and with null text after the next pass.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((BooleanSettingViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true makes the base class request a rebind. Changes to any other property return
     * false and are ignored.
     */
    private boolean onViewModelChanged(BooleanSettingViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR.value: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.name: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralnoto.tracker.legacy.model.viewmodel.BooleanSettingViewModel viewModel = mViewModel;
        java.lang.String viewModelName = null;
        java.lang.Boolean viewModelValue = null;
        boolean viewModelValueBoolean0 = false;
        android.widget.CompoundButton.OnCheckedChangeListener viewModelOnCheckedChangeListener = null;

        // Example: a name change sets only 0x2, which passes the 0x7 test but fails 0x5. Only
        // getName is read and the text updated, while the checked state and the listener stay as
        // they are.
        if ((dirtyFlags & 0x7L) != 0) {
            // The value and the listener are read only for a model or value change, or a full
            // invalidation. safeUnbox maps a null value, or a null model, to unchecked.
            if ((dirtyFlags & 0x5L) != 0) {
                if (viewModel != null) {
                    // read viewModel.onCheckedChangeListener
                    viewModelOnCheckedChangeListener = viewModel.getOnCheckedChangeListener();
                    // read viewModel.value
                    viewModelValue = viewModel.getValue();
                }


                // read viewModel.value
                viewModelValueBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelValue);
            }
            if (viewModel != null) {
                // read viewModel.name
                viewModelName = viewModel.getName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The listener is attached after the checked state is applied, so applying the model's
            // value does not call the newly set listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.settingSwitch, viewModelValueBoolean0);
            this.settingSwitch.setOnCheckedChangeListener(viewModelOnCheckedChangeListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingSwitch, viewModelName);
        }
    }
}
