/*
 * Concrete binding for a FrameLayout holding one label. mapBindings fills a two-slot array, with
 * the root at 0 and the label found by its text_label id at 1, and the constructor passes the
 * label to SingleTextBinding. setVariable routes the text variable id to setText, which stores the
 * value in the inherited text field. executeBindings writes no view and only clears pendingBits.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class SingleTextBindingImpl extends SingleTextBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    @NonNull
    private final FrameLayout frame;
    private long pendingBits = -1L;

    static {
        viewIdToIndex.put(com.ralnoto.tracker.legacy.ViewIds.text_label, 1);
    }

    public SingleTextBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // 2 sizes the array for the root at slot 0 and the label at slot 1.
        this(component, root, mapBindings(component, root, 2, includes, viewIdToIndex));
    }

    private SingleTextBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, ((FenveriaTextView) bindings[1]));
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    public void setText(@Nullable String text) {
        this.text = text;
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

    /**
     * Sets pendingBits to 2 and requests a rebind, so hasPendingBindings reads true until
     * executeBindings clears it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingBits = 2;
        }
        requestRebind();
    }

    /**
     * Returns false for any id other than BindingVariables.text so a caller can tell the variable
     * is unknown; a non-null value that is not a String makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.ralnoto.tracker.legacy.BindingVariables.text != variableId) {
            return false;
        }
        setText((String) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
