/*
 * Concrete binding for the scrolling text layout. mapBindings fills a twelve-slot array with the
 * root ScrollView at slot 0 and eleven labels found by id at slots 1 to 11, which the constructor
 * casts and passes to ScrollTextsBinding. No variables exist, so executeBindings writes no text
 * and only clears pendingBits, and this class never sets any label's text.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class ScrollTextsBindingImpl extends ScrollTextsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Example: the tax id maps to slot 2, and bindings[2] is the first constructor argument,
     * stored in tax; total maps to slot 1, which is passed as the fifth argument. Slot numbers and
     * casts must change together.
     */
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    @NonNull
    private final ScrollView rootScroll;
    private long pendingBits = -1L;

    static {
        viewIdToIndex.put(ViewIds.tax, 2);
        viewIdToIndex.put(ViewIds.amount, 3);
        viewIdToIndex.put(ViewIds.notes, 4);
        viewIdToIndex.put(ViewIds.total, 1);
        viewIdToIndex.put(ViewIds.footer, 5);
        viewIdToIndex.put(ViewIds.subtitle, 6);
        viewIdToIndex.put(ViewIds.shipping, 7);
        viewIdToIndex.put(ViewIds.grand_total, 8);
        viewIdToIndex.put(ViewIds.signature, 9);
        viewIdToIndex.put(ViewIds.discount, 10);
        viewIdToIndex.put(ViewIds.title, 11);
    }

    public ScrollTextsBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // 12 covers slots 0 to 11.
        this(component, root, mapBindings(component, root, 12, includes, viewIdToIndex));
    }

    private ScrollTextsBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, ((FenveriaTextView) bindings[2]), ((FenveriaTextView) bindings[5]), ((FenveriaTextView) bindings[10]), ((FenveriaTextView) bindings[9]), ((FenveriaTextView) bindings[1]), ((FenveriaTextView) bindings[8]), ((FenveriaTextView) bindings[7]), ((FenveriaTextView) bindings[6]), ((FenveriaTextView) bindings[3]), ((FenveriaTextView) bindings[4]), ((FenveriaTextView) bindings[11]));
        this.rootScroll = (ScrollView) bindings[0];
        this.rootScroll.setTag((Object) null);
        setRootTag(root);
        // Leaves pendingBits at 1 and requests a rebind, so hasPendingBindings reports true until
        // the first executeBindings.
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
