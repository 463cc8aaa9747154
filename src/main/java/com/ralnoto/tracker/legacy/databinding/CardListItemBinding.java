/*
 * Binds a list-item layout rooted at a CardView that carries an image, two icon views and seven
 * text views, with no binding variables. The public constructor asks mapBindings for eleven slots:
 * the root in slot 0 and the ten registered ids in slots 1 to 10. The private constructor casts
 * each slot to its widget type and hands the ten views to IconListItemBinding, which stores them
 * as public fields. Only a dirty flag is kept: invalidateAll sets it, and executeBindings clears
 * it without touching any view.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CardListItemBinding extends IconListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot here is the index the private constructor reads. For example, captionText is
        // put at slot 2, and bindings[2] is the ninth view argument, which IconListItemBinding
        // stores in its captionText field. Adding a view needs a new slot here, a larger size in
        // the public constructor and a matching cast in the private one.
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.imageIcon, 1);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.captionText, 2);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.subtitleText, 3);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.titleText, 4);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.labelText, 5);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.valueText, 6);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.leftIcon, 7);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.footerText, 8);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.rightIcon, 9);
        sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.detailText, 10);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView rootCard;

    public CardListItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CardListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow IconListItemBinding's parameter order, not slot order. Each cast must
        // match the class of the view actually found in that slot, or a ClassCastException is
        // thrown while the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.ralnoto.tracker.legacy.view.UiIconView) bindings[7]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.UiIconView) bindings[9]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[10]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8]
            );
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single full-invalidation bit and schedules a rebind, so
                // hasPendingBindings is true until executeBindings runs.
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
        // Returns true for every id even though the layout has no variables, so nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing observable is registered, so no change callback
        // ever marks this binding dirty.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The only work on a rebind is to reset the flags, since no view takes a bound value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
