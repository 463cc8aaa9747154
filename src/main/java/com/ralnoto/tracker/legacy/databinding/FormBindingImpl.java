/*
 * Binds a scrolling form of radio buttons, lists, an image, circles and text views for
 * RadioListBinding, and declares no variables. The constructor maps seventeen slots and passes
 * fifteen typed views to the superclass. It keeps the two container views itself, clears their
 * tags and schedules one rebind. From then on the binding holds a single dirty bit, 0x1, which
 * executeBindings clears without touching any view.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FormBindingImpl extends RadioListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 16 are looked up by view id. Slots 0 and 1, the ScrollView root and its
        // LinearLayout, have no id entry and are kept only in this class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.blue_circles, 2);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.header_text, 3);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.expandable_list, 4);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.info_layout, 5);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.info_text, 6);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.first_radio_button, 7);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.second_radio_button, 8);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.image, 9);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.caption_text, 10);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.options_layout, 11);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.third_radio_button, 12);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.fourth_radio_button, 13);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.list_layout, 14);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.list_title_text, 15);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.list, 16);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 17 must cover the highest slot read below, 16. A smaller size would leave
        // bindings[16] outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order. The first view passed
        // is slot 15 (list_title_text) and the last is slot 3 (header_text). Swapping two slots of
        // the same type still compiles but hands the wrong view to that field.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (com.ralnoto.tracker.legacy.view.NonScrollExpandableListView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.NonScrollListView) bindings[16]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[7]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[10]
            , (com.ralnoto.tracker.legacy.view.BlueCirclesView) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[13]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Both containers have their tags reset after mapping, so neither view keeps the tag it
        // carried in the layout.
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
                // 0x1 and asks for a rebind.
                mDirtyFlags = 0x1L;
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

        // Any id is accepted and nothing is stored, because the form declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is reset. hasPendingBindings reports false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
