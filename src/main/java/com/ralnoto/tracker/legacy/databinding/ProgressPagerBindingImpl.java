/*
 * Concrete binding for the pager layout. mapBindings fills an eight-slot array with the root at
 * slot 0 and seven views found by id at slots 1 to 7, which the constructor casts and hands to
 * ProgressPagerBinding. It declares no variables, so executeBindings only clears pendingBits. That
 * flag records whether the pass is still due after construction or after invalidateAll.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator;

public class ProgressPagerBindingImpl extends ProgressPagerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Each id maps to the slot read by the matching cast below; for example, view_pager maps to 4,
     * and bindings[4] is passed as the viewPager argument. Changing a number without its cast
     * throws ClassCastException or hands the wrong view to a field.
     */
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    private long pendingBits = -1L;

    static {
        viewIdToIndex.put(ViewIds.top_divider, 1);
        viewIdToIndex.put(ViewIds.left_frame, 2);
        viewIdToIndex.put(ViewIds.right_frame, 3);
        viewIdToIndex.put(ViewIds.view_pager, 4);
        viewIdToIndex.put(ViewIds.progress_bar, 5);
        viewIdToIndex.put(ViewIds.page_indicator, 6);
        viewIdToIndex.put(ViewIds.bottom_divider, 7);
    }

    public ProgressPagerBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // 8 covers slots 0 to 7.
        this(component, root, mapBindings(component, root, 8, includes, viewIdToIndex));
    }

    private ProgressPagerBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (ProgressBar) bindings[5], (View) bindings[1], (View) bindings[7], (FrameLayout) bindings[2], (com.ralnoto.tracker.legacy.view.FenveriaViewPager) bindings[4], (FenveriaCirclePageIndicator) bindings[6], (FrameLayout) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag links this binding to the root view;
        // invalidateAll then sets pendingBits to 1 and requests the first pass.
        this.rootLayout.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingBits = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
