/*
 * Binds a DBGroup to the group detail layout. Only aboutText depends on the variable and receives
 * the group's about text; the other views are only mapped and exposed. setGroup, or setVariable
 * with the group id, records bit 0x1, and invalidateAll records bit 0x2. executeBindings takes and
 * clears both bits under the lock before writing the text, so a change made during a pass is kept
 * for the next one.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralnoto.tracker.legacy.BindingVariables;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class GroupDetailBindingImpl extends AbstractGroupDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(ViewIds.header_layout, 2);
        viewIdMap.put(ViewIds.right_icon, 3);
        viewIdMap.put(ViewIds.left_icon, 4);
        viewIdMap.put(ViewIds.icon_image, 5);
        viewIdMap.put(ViewIds.body_frame, 6);
        viewIdMap.put(ViewIds.group_name_text, 7);
    }

    /**
     * Bit 0x1 means the group changed and bit 0x2 means a full refresh was requested. The value is
     * -1 until the constructor's invalidateAll runs.
     */
    private long dirtyFlags = -1;

    public GroupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: viewIdMap covers slots 2 to 7, and slots 0 and 1 come from tagged views,
        // namely the header layout and the about text, whose tags are cleared below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    private GroupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FenveriaImageView) bindings[5], (RelativeLayout) bindings[0], (FrameLayout) bindings[2], (ImageView) bindings[4], (ImageView) bindings[3], (FenveriaTextView) bindings[7], (FenveriaTextView) bindings[1], (FenveriaTextView) bindings[6]);
        this.headerLayout.setTag(null);
        this.aboutText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        // Any other variable id is refused with false, so the caller can tell that this layout has
        // no such variable.
        if (BindingVariables.group == variableId) {
            setGroup((DBGroup) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGroup(@Nullable DBGroup group) {
        this.group = group;
        synchronized (this) {
            // OR-ing keeps a pending 0x2 from invalidateAll, so a full refresh requested earlier
            // is not lost.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.group);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DBGroup group = this.group;
        String groupAbout = null;
        // Example: after setGroup alone the flags are 0x1, and 0x1 & 0x3 is nonzero, so the text
        // is rewritten. A null group leaves groupAbout null, and the about view gets null text.
        if ((dirtyFlags & 0x3L) != 0) {
            if (group != null) {
                groupAbout = group.getAbout();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.aboutText, groupAbout);
        }
    }
}
