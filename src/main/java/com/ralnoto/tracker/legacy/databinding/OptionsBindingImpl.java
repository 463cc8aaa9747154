/*
 * Binds an options layout that has no variables: a ScrollView root, an inner LinearLayout and ten
 * views handed to OptionsBinding. The constructor maps twelve slots and passes the ten views in
 * the superclass parameter order. It then clears the tags on the two containers and schedules one
 * rebind. The single dirty bit 0x1 is cleared by executeBindings without changing any view.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class OptionsBindingImpl extends OptionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 11 come from view ids. The order of these puts does not matter; what matters
        // is that each id maps to the slot read in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.blue_circles, 2);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.hint_text, 3);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.unit_text, 4);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.subtitle_text, 5);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.title_text, 6);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.radio_group, 7);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.first_option, 8);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.second_option, 9);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.icon, 10);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.value_text, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public OptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 12 covers slots 0 to 11, the highest being value_text at slot 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private OptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow parameter order, not slot order. For example, valueView gets slot 11
        // (value_text), titleView slot 6 (title_text) and hintView slot 3 (hint_text). The five
        // text views must each line up with their id.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[8]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[9]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[11]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.BlueCirclesView) bindings[2]
            , (android.widget.RadioGroup) bindings[7]
            );
        // Slots 0 and 1 have no id entry and stay in this class. Their tags are cleared after
        // mapping.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites any earlier bits, including the all-ones starting value, with
                // 0x1 and asks for a rebind. executeBindings later resets the flag to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock that invalidateAll and executeBindings use to
            // write it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        // Every id is reported as accepted and nothing is stored, since the layout declares no
        // variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, because no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
