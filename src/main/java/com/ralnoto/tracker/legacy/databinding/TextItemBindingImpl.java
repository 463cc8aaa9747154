/*
 * Binds a RelativeLayout item whose label shows a string next to an icon. setText, or setVariable
 * with the name id, stores the string, sets dirty bit 0x1 and requests a rebind, and
 * executeBindings then copies the string into the label. invalidateAll uses bit 0x2, so a full
 * refresh also rewrites the label.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextItemBindingImpl extends TextItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is registered by id, at slot 2. The label fills slot 1 with no id entry
        // and is found by mapBindings through its binding tag instead, which is why the
        // constructor clears its tag.
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.icon, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public TextItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon comes first and the label second, following TextItemBinding's parameter order
        // rather than slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The label's binding tag is no longer needed once it is mapped, so it is cleared along
        // with the root's.
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit. The 0x3 mask in executeBindings covers it, so
                // the label is rewritten on the next rebind.
                mDirtyFlags = 0x2L;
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
        if (com.ralnoto.tracker.legacy.BindingVariables.name == variableId) {
            // A non-String value for this id throws ClassCastException, and any other id returns
            // false.
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable String Text) {
        // There is no updateRegistration here, because a String cannot notify changes. The label
        // updates only when setText is called again.
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.name);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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
        java.lang.String modelText = mText;

        // For example, after setText("A") the flags are 0x1, and 0x1 & 0x3 is non-zero, so the
        // label shows "A". After invalidateAll, flag 0x2 also passes the mask, and the label is
        // rewritten with the current string, even if it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, modelText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): null
    flag mapping end*/
}
