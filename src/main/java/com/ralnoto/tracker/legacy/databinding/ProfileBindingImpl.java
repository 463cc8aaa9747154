/*
 * Binds the profile layout with no variables. mapBindings fills seventeen slots; sixteen go to the
 * AbstractProfileBinding fields and slot 1 is kept as the root LinearLayout. Views are passed by
 * slot number in the superclass parameter order rather than in slot order. The only runtime state
 * is the dirty flag, set by the constructor's invalidateAll and cleared by an executeBindings pass
 * that writes to no view.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class ProfileBindingImpl extends AbstractProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps fifteen view ids to slots 2 to 16. Slots 0 and 1 have no id entry and are found through
     * their binding tags.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(ViewIds.bottom_panel, 2);
        viewIdMap.put(ViewIds.divider, 3);
        viewIdMap.put(ViewIds.separator, 4);
        viewIdMap.put(ViewIds.list_container, 5);
        viewIdMap.put(ViewIds.title_text, 6);
        viewIdMap.put(ViewIds.action_bar, 7);
        viewIdMap.put(ViewIds.subtitle_text, 8);
        viewIdMap.put(ViewIds.avatar_image, 9);
        viewIdMap.put(ViewIds.name_text, 10);
        viewIdMap.put(ViewIds.email_text, 11);
        viewIdMap.put(ViewIds.photo_image, 12);
        viewIdMap.put(ViewIds.top_panel, 13);
        viewIdMap.put(ViewIds.header_panel, 14);
        viewIdMap.put(ViewIds.footer_panel, 15);
        viewIdMap.put(ViewIds.content_layout, 16);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public ProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the slot count: fifteen id-mapped views plus the two tagged ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewIdMap));
    }

    private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes refreshLayout and slot 1 the root layout; both are tagged views, so their
        // tags are cleared right after. For the other views, read each cast against the parameter
        // list; for example, bindings[13] fills topPanel, the first view parameter.
        super(bindingComponent, root, 0, (LinearLayout) bindings[13], (LinearLayout) bindings[9], (RelativeLayout) bindings[14], (RelativeLayout) bindings[16], (View) bindings[15], (View) bindings[2], (LinearLayout) bindings[10], (FenveriaTextView) bindings[11], (LinearLayout) bindings[12], (FenveriaTextView) bindings[5], (ImageView) bindings[3], (FenveriaTextView) bindings[7], (FenveriaTextView) bindings[6], (FenveriaImageView) bindings[4], (LinearLayout) bindings[8], (SwipeRefreshLayout) bindings[0]);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because nothing else marks this binding dirty.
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
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
