/*
 * Binds the main content-list layout, which has no variables. The constructor maps the layout's
 * views into eleven slots, hands ten of them to MainScreenBinding and keeps slot 0 as the
 * container. The dirty flag only records that a first rebind is pending, and executeBindings
 * clears it without touching any view. As a result, hasPendingBindings is true from construction
 * until the first binding pass.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.NavigationItem;

public class ContentListBinding extends MainScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slots 0 and 1 have no
     * entry here, so those views are found by their binding tags instead.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ViewIds.vnh_main_root, 2);
        viewIdMap.put(ViewIds.item_selector, 3);
        viewIdMap.put(ViewIds.selector, 4);
        viewIdMap.put(ViewIds.vnh_left_column, 5);
        viewIdMap.put(ViewIds.vnh_drawer_header, 6);
        viewIdMap.put(ViewIds.toolbar_container, 7);
        viewIdMap.put(ViewIds.rl_action_bar, 8);
        viewIdMap.put(ViewIds.update_holder, 9);
        viewIdMap.put(ViewIds.vnh_list, 10);
    }

    // views
    @NonNull
    private final FrameLayout container;

    /**
     * Starts at -1 (all bits set) and is narrowed to 0x1 by invalidateAll in the constructor. Any
     * nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1;

    public ContentListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 is the slot count: viewIdMap covers slots 2 to 10, and slots 0 and 1 come from
        // tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewIdMap));
    }

    private ContentListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (NavigationItem) bindings[5], (NavigationItem) bindings[6], (LinearLayout) bindings[1], (LinearLayout) bindings[3], (NavigationItem) bindings[4], (FenveriaTextView) bindings[7], (RelativeLayout) bindings[8], (FenveriaRecyclerView) bindings[10], (SwipeRefreshLayout) bindings[9], (Space) bindings[2]
        );
        // Clearing these tags after mapping removes the binding markers from the views. setRootTag
        // then ties the root view to this binding.
        this.leftColumn.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // Without this call the flag would stay at -1; with it, the first pass is scheduled
        // through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
