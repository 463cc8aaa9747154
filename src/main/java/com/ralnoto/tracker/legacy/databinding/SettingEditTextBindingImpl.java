/*
 * Binds an edit text, which is the layout's root, to a TextSettingViewModel: the model's name
 * becomes the hint, its value the text, and its text watcher is attached as a listener.
 * setViewModel registers the model as observable field 0, so model change notifications arrive
 * through onFieldChange and onModelChanged, which set dirty bits. executeBindings then takes and
 * clears the bits under the lock and updates only the views those bits cover. The watcher
 * currently attached is remembered so it can be removed before a new one is added.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingEditTextBindingImpl extends TextSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No ids need mapping: mapBindings with size 1 returns only the root, which is the edit
        // text itself.
        sViewsWithIds = null;
    }

    public SettingEditTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SettingEditTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0, which updateRegistration in
        // setViewModel uses.
        super(bindingComponent, root, 1
            , (com.ralnoto.tracker.legacy.view.FenveriaEditText) bindings[0]
            );
        this.editText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit. Both the 0x7 and 0x5 masks in executeBindings
                // include it, so the name, value and watcher are all re-read.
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
        // Any other id returns false. Passing an object that is not a TextSettingViewModel for
        // this id throws ClassCastException.
        if (com.ralnoto.tracker.legacy.BindingVariables.viewModel == variableId) {
            setViewModel((com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel ViewModel) {
        // Moves the change listener from the previous model to this one, or drops it for null.
        // After that, notifications from the old model no longer mark this binding dirty.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelChanged((com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel Model, int fieldId) {
        // _all means the whole model changed, so it sets the same bit as a new model (0x1) and
        // every view is refreshed. Returning true tells ViewDataBinding to schedule a rebind.
        if (fieldId == com.ralnoto.tracker.legacy.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.ralnoto.tracker.legacy.BindingVariables.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Notifications for any other property return false and cause no rebind. A new value
        // therefore reaches the text only when the model is replaced or sends an _all
        // notification.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a bit set by another thread after this
            // point is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelName = null;
        java.lang.String modelValueGetValue = null;
        android.text.TextWatcher modelTextWatcher = null;
        com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel Model = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (Model != null) {
                    // read Model.name
                    modelName = Model.getName();
                }
            // For example, a name-only change leaves the flags at 0x2. 0x2 & 0x7 is non-zero, so
            // the hint is refreshed, but 0x2 & 0x5 is zero, so the text and watcher are left
            // alone.
            if ((dirtyFlags & 0x5L) != 0) {

                    if (Model != null) {
                        // read Model.value
                        modelValueGetValue = Model.getValue();
                        // read Model.textWatcher
                        modelTextWatcher = Model.getTextWatcher();
                    }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.editText.setHint(modelName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Removing the old watcher before setText keeps it from seeing this programmatic
            // change, and the new watcher is attached only after the text is set. With a null
            // model all three values are null: hint and text are set from null and no watcher
            // remains attached.
            if (mBoundTextWatcher != null) {
                this.editText.removeTextChangedListener(mBoundTextWatcher);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, modelValueGetValue);
            mBoundTextWatcher = modelTextWatcher;
            if (modelTextWatcher != null) {
                this.editText.addTextChangedListener(modelTextWatcher);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    // watcher currently attached to the edit text
    @Nullable
    private android.text.TextWatcher mBoundTextWatcher;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.getName()
        flag 2 (0x4L): null
    flag mapping end*/
}
