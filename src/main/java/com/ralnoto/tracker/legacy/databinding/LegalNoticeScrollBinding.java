/*
 * Binds a scrolling legal-notice layout that has no variables or observed fields: it finds its
 * views once, hands them to LegalNoticeScreenBinding, and after that only tracks whether a rebind
 * is pending. The public constructor has mapBindings fill a 33-slot array from the root, slots 2
 * to 32 through the id table below and slots 0 and 1 for the root ScrollView and its LinearLayout.
 * The private constructor casts each slot and passes it to the superclass in that constructor's
 * parameter order. executeBindings writes nothing to any view, so a rebind only clears the dirty
 * flags.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mitefen.R;

public class LegalNoticeScrollBinding extends LegalNoticeScreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each layout view id to its slot in the bindings array. Slots start at 2 because 0
        // and 1 are the two container views, which this class keeps rather than passing them on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.discountLabelText, 2);
        sViewsWithIds.put(R.id.currencyText, 3);
        sViewsWithIds.put(R.id.subtitleText, 4);
        sViewsWithIds.put(R.id.titleText, 5);
        sViewsWithIds.put(R.id.second_text, 6);
        sViewsWithIds.put(R.id.third_text, 7);
        sViewsWithIds.put(R.id.feeText, 8);
        sViewsWithIds.put(R.id.totalText, 9);
        sViewsWithIds.put(R.id.topDivider, 10);
        sViewsWithIds.put(R.id.discountText, 11);
        sViewsWithIds.put(R.id.detailText, 12);
        sViewsWithIds.put(R.id.separator, 13);
        sViewsWithIds.put(R.id.summaryText, 14);
        sViewsWithIds.put(R.id.hintText, 15);
        sViewsWithIds.put(R.id.captionText, 16);
        sViewsWithIds.put(R.id.cautionNotice, 17);
        sViewsWithIds.put(R.id.extraNotice, 18);
        sViewsWithIds.put(R.id.warningNotice, 19);
        sViewsWithIds.put(R.id.faqNotice, 20);
        sViewsWithIds.put(R.id.supportNotice, 21);
        sViewsWithIds.put(R.id.helpNotice, 22);
        sViewsWithIds.put(R.id.refundNotice, 23);
        sViewsWithIds.put(R.id.taxNotice, 24);
        sViewsWithIds.put(R.id.privacyNotice, 25);
        sViewsWithIds.put(R.id.safetyNotice, 26);
        sViewsWithIds.put(R.id.footnoteNotice, 27);
        sViewsWithIds.put(R.id.infoNotice, 28);
        sViewsWithIds.put(R.id.termsNotice, 29);
        sViewsWithIds.put(R.id.contactNotice, 30);
        sViewsWithIds.put(R.id.additionalInfoTitle, 31);
        sViewsWithIds.put(R.id.additionalInfoText, 32);
    }
    /**
     * All bits are set at the start, so the binding reports pending work before its first rebind;
     * invalidateAll then narrows this to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public LegalNoticeScrollBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the highest slot (32) plus one. Adding a view needs a new slot, a larger count and
        // a new constructor argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private LegalNoticeScrollBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable slots are registered. The argument order follows
        // the superclass constructor, not slot order: slot 29 goes first and slot 32 last. A view
        // whose type differs from its cast throws ClassCastException here.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[29]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[25]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[23]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[7]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[11]
            , (android.view.View) bindings[10]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[9]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[24]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[22]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[21]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[30]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[20]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[26]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[19]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[17]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[18]
            , (android.view.View) bindings[13]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[14]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[12]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[28]
            , (com.ralnoto.tracker.legacy.view.LegalNoticeView) bindings[27]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[15]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[16]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[31]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[32]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The tags on the two containers are cleared after mapping, and setRootTag then links the
        // root view to this binding so the binding can be looked up from the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // This marks the binding dirty and schedules the first rebind, so hasPendingBindings stays
        // true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The dirty flags are only read or written while holding this object's lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind was requested that executeBindings has not yet
            // cleared.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables; the method stores nothing and returns true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so executing only clears the flags, and after that
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
