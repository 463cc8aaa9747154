/*
 * Binds a five-view list item layout to two variables: an activity name and a selected index. The
 * constructor maps the inflated tree into a five-slot array and hands the typed views to
 * ActivityTypeBinding. It then calls invalidateAll, so the first pass runs executeBindings.
 * Setters raise bits in mDirtyFlags under the object lock and request a rebind. executeBindings
 * takes and clears those bits under the same lock, then writes the name into secondaryText when
 * bit 0x2 or 0x4 is set.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityTypeItemBindingImpl extends ActivityTypeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 4 are found by view id. Slot 0 is the root, and slot 1 has no id entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.selection_image, 2);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.primary_text, 3);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.activity_type_icon, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityTypeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an array of five slots, one for each index read
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityTypeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are tracked, which is why onFieldChange returns false. The casts follow
        // the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.ActivityTypeIconView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondaryText.setTag(null);
        // setRootTag attaches this binding to the root view, so the binding can be looked up again
        // from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any earlier bits collapse into the single
                // full-rebind bit 0x4. executeBindings still sees that bit through its 0x6 mask.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.ralnoto.tracker.legacy.BindingVariables.selectedIndex == variableId) {
            // The cast unboxes an Integer, so a null or non-Integer value throws here instead of
            // returning false.
            setSelectedIndex((int) variable);
        }
        else if (com.ralnoto.tracker.legacy.BindingVariables.activityName == variableId) {
            setActivityName((java.lang.String) variable);
        }
        else {
            // Returning false tells the caller that this id is not a variable of this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelectedIndex(int SelectedIndex) {
        // The value is only stored in activityTypeId. mDirtyFlags and the rebind request are left
        // untouched, and executeBindings never reads this field.
        this.activityTypeId = SelectedIndex;
    }
    @Override
    public void setActivityName(@Nullable java.lang.String ActivityName) {
        this.activityName = ActivityName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding hear about the activityName property before the rebind is
        // scheduled.
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.activityName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs during the pass
            // then sets its bit again for the next pass rather than having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String activityName = this.activityName;
        // For example, right after construction the flags are 0x4. setActivityName("Walk") makes
        // them 0x6, and 0x6 & 0x6 is non-zero, so the text is set. A later pass with flags 0 skips
        // the update.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, activityName);
        }
    }
    // dirty flag: 0x2L when the activity name changes, 0x4L for a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;
}
