/*
 * Binds a setting row to a SelectSettingViewModel: a name label, a value text, and a click
 * listener on the value text. setModel registers the model in observable slot 0, so a change to
 * its name, click listener or value reaches onChangeModel, which sets one dirty bit.
 * executeBindings takes and clears the bits under the lock, reads only the model properties whose
 * bit is set, and then updates only the matching views. With no id table, mapBindings finds all
 * three views from the layout alone.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.BR;

  public class SettingSelectBinding extends com.ralnoto.tracker.legacy.databinding.SelectSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bits: 0x1 means the model was replaced or its name changed, 0x2 the click listener, 0x4 the
     * value, and 0x8 a full invalidate.
     */
    private long mDirtyFlags = -1L;
  @NonNull
  private final com.ralnoto.tracker.legacy.view.FenveriaTextView mboundView1;
  public SettingSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SettingSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot count 1 reserves the one observable slot that setModel uses. bindings[0] is the root
      // LinearLayout and bindings[2] the value text, both kept by the superclass; bindings[1], the
      // name label, is kept here.
      super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[0]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
        );
    this.mboundView1 = (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1];
    this.mboundView1.setTag(null);
    this.rootLayout.setTag(null);
    this.valueText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            mDirtyFlags = 0x8L;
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
      if (BR.model == variableId) {
        setModel((com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel Model) {
    // Registering first moves the change listener from any previous model to this one. A null
    // model just drops it, and the next rebind then writes null text and a null listener.
    updateRegistration(0, Model);
    this.mModel = Model;
    synchronized(this) {
      // Bit 0x1 is part of all three masks in executeBindings, so a new model refreshes every
      // view.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModel((com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModel(com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel model, int fieldId) {
    if (fieldId == BR.name) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.clickListener) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.value) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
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
    java.lang.String modelName = null;
    android.view.View.OnClickListener modelClickListener = null;
    com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel model = mModel;
    java.lang.String modelValue = null;

    // 0xf covers every bit. Each mask adds the invalidate bit 0x8 and the model bit 0x1 to the
    // property's own bit: 0x9 for name, 0xb for the listener (0x2), 0xd for value (0x4). Example:
    // a value change leaves flags at 0x4; 0x4 & 0xd is nonzero, but 0x4 & 0x9 and 0x4 & 0xb are
    // zero, so only the value text is set.
    if ((dirtyFlags & 0xfL) != 0) {


      if ((dirtyFlags & 0x9L) != 0) {

        if (model != null) {
          // read model.name
          modelName = model.getName();
        }
      }
      if ((dirtyFlags & 0xbL) != 0) {

        if (model != null) {
          // read model.clickListener
          modelClickListener = model.getClickListener();
        }
      }
      if ((dirtyFlags & 0xdL) != 0) {

        if (model != null) {
          // read model.value
          modelValue = model.getValue();
        }
      }
    }
    if ((dirtyFlags & 0x9L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelName);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, modelValue);
    }
    if ((dirtyFlags & 0xbL) != 0) {

      this.valueText.setOnClickListener(modelClickListener);
    }
  }
}
