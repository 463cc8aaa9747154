/*
 * Binds the choice screen to RadioChoiceBinding and wires the bindable click listener to the icon.
 * mapBindings fills a sixteen-slot array. Slots 0 to 2 hold the scroll-view root, the content
 * layout and the icon, which are not in the id table; slots 3 to 15 come from the table. Two dirty
 * bits share one word under the instance lock: 0x1 marks a changed listener and 0x2 a full
 * invalidation. setClickListener sets 0x1 and invalidateAll sets 0x2, and executeBindings
 * snapshots and clears both, re-applying the listener if either was set.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.BindingVariables;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.NonScrollListView;

public class RadioChoiceBindingImpl extends RadioChoiceBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.blue_circles, 3);
        sViewsWithIds.put(ViewIds.secondRadioGroup, 4);
        sViewsWithIds.put(ViewIds.allActivitiesOption, 5);
        sViewsWithIds.put(ViewIds.automaticOption, 6);
        sViewsWithIds.put(ViewIds.choiceList, 7);
        sViewsWithIds.put(ViewIds.manualAndAutomaticOption, 8);
        sViewsWithIds.put(ViewIds.photoOption, 9);
        sViewsWithIds.put(ViewIds.manualEntryOption, 10);
        sViewsWithIds.put(ViewIds.choiceTitle, 11);
        sViewsWithIds.put(ViewIds.radioGroup, 12);
        sViewsWithIds.put(ViewIds.stepsOption, 13);
        sViewsWithIds.put(ViewIds.setOfActivitiesOption, 14);
        sViewsWithIds.put(ViewIds.nutritionQuizOption, 15);
    }

    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final android.widget.LinearLayout contentLayout;

    // dirty flag
    private long mDirtyFlags = -1;

    public RadioChoiceBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, sViewsWithIds));
    }

    private RadioChoiceBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The icon comes from slot 2, which is not in the id table; every other view argument
        // follows the table, e.g. radioGroup is in slot 12 and acquisitionGroup in slot 4.
        super(bindingComponent, root, 0, (RadioGroup) bindings[12], (FenveriaTextView) bindings[11], (ImageView) bindings[2], (NonScrollListView) bindings[7], (FenveriaRadioButton) bindings[5], (FenveriaRadioButton) bindings[14], (FenveriaRadioButton) bindings[13], (FenveriaRadioButton) bindings[15], (FenveriaRadioButton) bindings[9], (FenveriaRadioButton) bindings[10], (FenveriaRadioButton) bindings[6], (FenveriaRadioButton) bindings[8], (BlueCirclesView) bindings[3], (RadioGroup) bindings[4]);
        // The icon, root and content layout are the slots filled through tags, so each has its tag
        // cleared once mapped.
        icon.setTag(null);

        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);

        contentLayout = (android.widget.LinearLayout) bindings[1];
        contentLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses bit 0x2, leaving 0x1 for the listener, so the two causes stay separate until
            // executeBindings clears both.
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
        // Only the clickListener id is accepted; any other id returns false, telling the caller
        // the variable does not belong to this layout. A value under that id that is not an
        // OnClickListener throws ClassCastException.
        if (BindingVariables.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable final android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized (this) {
            // ORs in bit 0x1 so that a pending full invalidation (0x2) is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers of the new value before the rebind is scheduled.
        notifyPropertyChanged(BindingVariables.clickListener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and reset happen together under the lock. A listener set while the
            // views are being updated marks the flags again and is applied on the next pass
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the lock is released. Right after construction, dirtyFlags is 0x2, and 0x2 &
        // 0x3 = 2, so the icon gets the current listener, or null if none has been set.
        android.view.View.OnClickListener clickListener = this.clickListener;
        if ((dirtyFlags & 0x3L) != 0) {
            icon.setOnClickListener(clickListener);
        }
    }
}
