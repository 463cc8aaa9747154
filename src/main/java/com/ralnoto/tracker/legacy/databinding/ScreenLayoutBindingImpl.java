/*
 * Binds a RelativeLayout root holding a LinearLayout of three FenveriaTextView labels. The static
 * table gives each view id its slot in the array that mapBindings fills, with slot 0 for the root.
 * The private constructor passes the container and labels to the superclass and tags the root. It
 * then marks the binding dirty. With no variables to bind, executeBindings only resets the flag.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mitefen.R;

public class ScreenLayoutBindingImpl extends TripleLabelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots are labels_container 1, first_label 2, third_label 3, second_label 4, so 5 slots
        // in all with the root.
        sViewsWithIds.put(R.id.labels_container, 1);
        sViewsWithIds.put(R.id.first_label, 2);
        sViewsWithIds.put(R.id.third_label, 3);
        sViewsWithIds.put(R.id.second_label, 4);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ScreenLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ScreenLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order is container, first, second, third, so the second label comes from slot
        // 4 and the third from slot 3, not in slot order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root view's tag; setRootTag then records this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first rebind once all views are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit suffices because the layout has no bound variables or
                // observed fields.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while the dirty bit set at construction is uncleared.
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
        synchronized(this) {
            // Nothing to apply, so running bindings only marks the binding clean.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
