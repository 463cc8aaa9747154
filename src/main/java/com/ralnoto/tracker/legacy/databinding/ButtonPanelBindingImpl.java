/*
 * Builds a ButtonPanelBinding from an inflated root view. The public constructor asks mapBindings
 * to fill a 15-slot array, where slot 0 is the root and the id table places each named view in its
 * slot. The private constructor casts the slots into the parent's fields, tags the root and
 * schedules a first rebind. One dirty-flag word, guarded by the instance lock, records whether a
 * rebind is pending. Since the layout has no variables or observed fields, executeBindings only
 * clears it.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class ButtonPanelBindingImpl extends ButtonPanelBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.divider, 1);
        sViewsWithIds.put(ViewIds.firstPanel, 2);
        sViewsWithIds.put(ViewIds.secondPanel, 3);
        sViewsWithIds.put(ViewIds.firstText, 4);
        sViewsWithIds.put(ViewIds.fourthPanel, 5);
        sViewsWithIds.put(ViewIds.thirdText, 6);
        sViewsWithIds.put(ViewIds.thirdPanel, 7);
        sViewsWithIds.put(ViewIds.secondText, 8);
        sViewsWithIds.put(ViewIds.fifthPanel, 9);
        sViewsWithIds.put(ViewIds.fourthText, 10);
        sViewsWithIds.put(ViewIds.firstButton, 11);
        sViewsWithIds.put(ViewIds.thirdButton, 12);
        sViewsWithIds.put(ViewIds.fourthButton, 13);
        sViewsWithIds.put(ViewIds.secondButton, 14);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    // dirty flag
    private long mDirtyFlags = -1;

    public ButtonPanelBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, sViewsWithIds));
    }

    /**
     * Each cast must match the view type in the layout, or a ClassCastException is thrown. The
     * slot for each argument follows the id table: secondButton is registered at 14, so
     * bindings[14] is the second view argument.
     */
    private ButtonPanelBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (FenveriaButton) bindings[11], (FenveriaButton) bindings[14], (FenveriaButton) bindings[12], (FenveriaButton) bindings[13], (LinearLayout) bindings[2], (LinearLayout) bindings[3], (LinearLayout) bindings[7], (LinearLayout) bindings[5], (LinearLayout) bindings[9], (View) bindings[1], (FenveriaTextView) bindings[4], (FenveriaTextView) bindings[8], (FenveriaTextView) bindings[6], (FenveriaTextView) bindings[10]);
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings read to place the root in slot 0.
        rootLayout.setTag(null);

        // Associates this binding with the root view so the library can later find the binding
        // from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so any earlier flags collapse into the single
            // rebind-everything bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that executeBindings holds while clearing, so the result
            // reflects either a completed clear or a pending set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are tracked, since the constructor passes 0 as the local field
        // count, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Reports every variable id as accepted without storing anything, because this layout has
        // nothing to set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
