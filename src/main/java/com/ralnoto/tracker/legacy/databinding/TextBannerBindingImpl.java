/*
 * Fills TextBannerBinding from a two-slot mapBindings array: the RelativeLayout root in slot 0 and
 * the title text view in slot 1. The constructor clears the root's tag, tags the root view and
 * requests a first rebind, and invalidateAll marks it with dirty bit 0x2. setText, reached
 * directly or through setVariable with the text id, only stores the string in the inherited field.
 * executeBindings clears the flags without touching any view.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.BindingVariables;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class TextBannerBindingImpl extends TextBannerBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.titleText, 1);
    }

    // dirty flag
    private long mDirtyFlags = -1;

    public TextBannerBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sViewsWithIds));
    }

    private TextBannerBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Slot 0 is cast to RelativeLayout for the root field; if the layout's root is another
        // type, the cast throws.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (FenveriaTextView) bindings[1]);
        // this.root is the inherited RelativeLayout field, while the bare root below is the View
        // parameter, the same root view typed as View.
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Only the text id is accepted, and other ids return false. A value under that id that is
        // not a String throws ClassCastException.
        if (BindingVariables.text == variableId) {
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setText(@Nullable final String Text) {
        // Only stores the value: no dirty bit is set and no rebind is requested here.
        this.text = Text;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
