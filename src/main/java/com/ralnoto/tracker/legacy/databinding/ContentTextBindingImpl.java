/*
 * Connects four nullable text variables to four of the layout's labels through Android data
 * binding. Each setter stores its value, sets a bit in pendingBits under the instance lock,
 * notifies observers and asks for a rebind. The later executeBindings call takes and clears the
 * bits and writes only the affected strings to their labels. The constructor calls invalidateAll,
 * so the first pass writes all four labels, and setVariable lets generic code reach the same
 * setters by variable id.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds the layout's nine FenveriaTextViews and four text variables. Each variable owns one bit of
 * pendingBits, and bit 0x10 means refresh everything.
 */
public class ContentTextBindingImpl extends FieldsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps layout view ids to slots in the array that mapBindings returns; slot 0 is cast to the
     * root LinearLayout.
     */
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * The constructor's invalidateAll replaces this start value with 0x10.
     */
    private long pendingBits = -1L;

    static {
        viewIdToIndex.put(com.ralnoto.tracker.legacy.ViewIds.first_label, 7);
        viewIdToIndex.put(com.ralnoto.tracker.legacy.ViewIds.second_label, 8);
        viewIdToIndex.put(com.ralnoto.tracker.legacy.ViewIds.third_label, 9);
        viewIdToIndex.put(com.ralnoto.tracker.legacy.ViewIds.fourth_label, 5);
        viewIdToIndex.put(com.ralnoto.tracker.legacy.ViewIds.fifth_label, 6);
    }

    public ContentTextBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // 10 sizes the bindings array for slots 0 to 9.
        this(component, root, mapBindings(component, root, 10, includes, viewIdToIndex));
    }

    private ContentTextBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[7]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[9]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]), ((com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]));
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tags on the root and on the four labels that executeBindings writes;
        // setRootTag then links this binding to the root view.
        this.rootLayout.setTag((Object) null);
        this.sixthLabel.setTag((Object) null);
        this.seventhLabel.setTag((Object) null);
        this.eighthLabel.setTag((Object) null);
        this.ninthLabel.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Stores the value in the inherited fourthText field and sets bit 1, which executeBindings
     * writes to sixthLabel. The bit is set under the same lock that executeBindings uses to read
     * and clear pendingBits, so a bit set after that clear is kept for the next pass.
     */
    @Override
    public void setFirstText(@Nullable String firstText) {
        this.fourthText = firstText;
        synchronized (this) {
            this.pendingBits |= 1;
        }
        // requestRebind schedules executeBindings rather than writing the label now, so several
        // setter calls before the next pass are applied together.
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.firstText);
        super.requestRebind();
    }

    /**
     * Stores into secondText and sets bit 8, which the 0x18 mask routes to seventhLabel.
     */
    @Override
    public void setSecondText(@Nullable String secondText) {
        this.secondText = secondText;
        synchronized (this) {
            this.pendingBits |= 8;
        }
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.secondText);
        super.requestRebind();
    }

    /**
     * Stores into the inherited firstText field and sets bit 4, which the 0x14 mask sends to
     * eighthLabel.
     */
    @Override
    public void setThirdText(@Nullable String thirdText) {
        this.firstText = thirdText;
        synchronized (this) {
            this.pendingBits |= 4;
        }
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.thirdText);
        super.requestRebind();
    }

    /**
     * Stores into thirdText and sets bit 2, which the 0x12 mask uses to update ninthLabel.
     */
    @Override
    public void setFourthText(@Nullable String fourthText) {
        this.thirdText = fourthText;
        synchronized (this) {
            this.pendingBits |= 2;
        }
        notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.fourthText);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long pendingBits;
        long dirtyFlags;
        // Copies and zeroes pendingBits in one locked step, so a setter running during this pass
        // marks the next pass.
        synchronized (this) {
            pendingBits = this.pendingBits;
            this.pendingBits = 0;
        }
        String thirdTextAndroidStringString0 = this.fourthText;
        String firstTextAndroidStringString1 = this.thirdText;
        String fourtTextAndroidStringString2 = this.firstText;
        String thirtTextAndroidStringString3 = this.secondText;

        // bit 0x10 is set by invalidateAll and refreshes every label
        dirtyFlags = 0x12 & pendingBits;

        // Example: after only setThirdText, pendingBits is 4. 0x12&4, 0x18&4 and 4&0x11 are all 0,
        // and only 0x14&4 = 4 is nonzero, so only eighthLabel is written.
        long dirtyFlags2 = 0x14 & pendingBits;

        long dirtyFlags3 = 0x18 & pendingBits;

        // This check passes for bit 1 or for the full-refresh bit.
        if ((pendingBits & 0x11) != 0) {
            TextViewBindingAdapter.setText(this.sixthLabel, thirdTextAndroidStringString0);
        }

        if (dirtyFlags3 != 0) {
            TextViewBindingAdapter.setText(this.seventhLabel, thirtTextAndroidStringString3);
        }

        if (dirtyFlags2 != 0) {
            TextViewBindingAdapter.setText(this.eighthLabel, fourtTextAndroidStringString2);
        }

        if (dirtyFlags != 0) {
            TextViewBindingAdapter.setText(this.ninthLabel, firstTextAndroidStringString1);
        }
    }

    /**
     * Returns true from construction until the first executeBindings, and again after any setter
     * or invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingBits != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces the bits rather than ORing them: 0x10 alone is enough because every mask in
     * executeBindings includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingBits = 0x10;
        }
        requestRebind();
    }

    /**
     * Returns false for an unknown id. A value that is non-null and not a String makes the cast
     * throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.ralnoto.tracker.legacy.BindingVariables.firstText == variableId) {
            setFirstText((String) variable);
            return true;
        } else if (com.ralnoto.tracker.legacy.BindingVariables.fourthText == variableId) {
            setFourthText((String) variable);
            return true;
        } else if (com.ralnoto.tracker.legacy.BindingVariables.thirdText == variableId) {
            setThirdText((String) variable);
            return true;
        } else if (com.ralnoto.tracker.legacy.BindingVariables.secondText != variableId) {
            return false;
        } else {
            setSecondText((String) variable);
            return true;
        }
    }

    /**
     * super was given a local field count of 0, so no observed field exists to report a change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
