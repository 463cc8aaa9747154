/*
 * Binds a scrolling layout of nine text views that has no variables or observed fields. The public
 * constructor fills an 11-slot array through mapBindings, slots 2 to 10 from the id table below
 * and slots 0 and 1 for the ScrollView and its LinearLayout. The private constructor casts the
 * text slots and passes them to TextGridBinding in that constructor's parameter order. After that
 * the binding only tracks a dirty flag, which executeBindings clears without touching any view.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mitefen.R;

public class ScrollableTextBinding extends TextGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table gives slots in layout order, not in the order the superclass wants them: the
        // header id is slot 7 but is passed first.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.eighth_text, 2);
        sViewsWithIds.put(R.id.fifth_text, 3);
        sViewsWithIds.put(R.id.seventh_text, 4);
        sViewsWithIds.put(R.id.sixth_text, 5);
        sViewsWithIds.put(R.id.first_text, 6);
        sViewsWithIds.put(R.id.header_text, 7);
        sViewsWithIds.put(R.id.second_text, 8);
        sViewsWithIds.put(R.id.third_text, 9);
        sViewsWithIds.put(R.id.fourth_text, 10);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ScrollableTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the highest slot, 10, plus one. Adding a view needs a new id entry, a larger count
        // and a new cast argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ScrollableTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observables are registered, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[7]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[9]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[10]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // The binding starts with flag 0x1 and a scheduled rebind, so hasPendingBindings returns
        // true until that rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Nothing is bound, so executing only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
