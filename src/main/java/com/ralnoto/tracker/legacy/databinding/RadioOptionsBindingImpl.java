/*
 * Binds a scrolling form layout whose root is a LinearLayout. It holds a title, a five-option
 * scale, six question cards (four of them with radio groups), two info cards with icons, a summary
 * card, a save button and a footer text. The id map in the static block assigns each view a slot
 * in the array filled by mapBindings. The private constructor casts every slot to its view type
 * and hands it to the superclass, which exposes the views as fields. The binding holds no
 * variables, so invalidation, rebinding and field-change handling only set and clear one dirty
 * bit.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mitefen.R;

public class RadioOptionsBindingImpl extends RadioFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Forty-nine ids map to slots 1 through 49 with no gaps, and slot 0 holds the root, which
        // is why mapBindings is asked for 50 slots. Adding a view means adding its id here,
        // raising that count and adding its cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.form_scroll, 1);
        sViewsWithIds.put(R.id.form_content, 2);
        sViewsWithIds.put(R.id.form_title, 3);
        sViewsWithIds.put(R.id.scale_card, 4);
        sViewsWithIds.put(R.id.scale_options_card, 5);
        sViewsWithIds.put(R.id.scale_option_one, 6);
        sViewsWithIds.put(R.id.scale_option_two, 7);
        sViewsWithIds.put(R.id.scale_option_three, 8);
        sViewsWithIds.put(R.id.scale_option_four, 9);
        sViewsWithIds.put(R.id.scale_option_five, 10);
        sViewsWithIds.put(R.id.first_question_card, 11);
        sViewsWithIds.put(R.id.first_question_text, 12);
        sViewsWithIds.put(R.id.second_question_card, 13);
        sViewsWithIds.put(R.id.second_question_text, 14);
        sViewsWithIds.put(R.id.third_question_card, 15);
        sViewsWithIds.put(R.id.third_question_text, 16);
        sViewsWithIds.put(R.id.third_question_group, 17);
        sViewsWithIds.put(R.id.third_question_first_option, 18);
        sViewsWithIds.put(R.id.third_question_second_option, 19);
        sViewsWithIds.put(R.id.fourth_question_card, 20);
        sViewsWithIds.put(R.id.fourth_question_text, 21);
        sViewsWithIds.put(R.id.fourth_question_group, 22);
        sViewsWithIds.put(R.id.fourth_question_first_option, 23);
        sViewsWithIds.put(R.id.fourth_question_second_option, 24);
        sViewsWithIds.put(R.id.fifth_question_card, 25);
        sViewsWithIds.put(R.id.fifth_question_text, 26);
        sViewsWithIds.put(R.id.fifth_question_group, 27);
        sViewsWithIds.put(R.id.fifth_question_first_option, 28);
        sViewsWithIds.put(R.id.fifth_question_second_option, 29);
        sViewsWithIds.put(R.id.fifth_question_third_option, 30);
        sViewsWithIds.put(R.id.fifth_question_fourth_option, 31);
        sViewsWithIds.put(R.id.first_info_card, 32);
        sViewsWithIds.put(R.id.first_info_text, 33);
        sViewsWithIds.put(R.id.first_info_icon, 34);
        sViewsWithIds.put(R.id.second_info_card, 35);
        sViewsWithIds.put(R.id.second_info_text, 36);
        sViewsWithIds.put(R.id.second_info_icon, 37);
        sViewsWithIds.put(R.id.summary_card, 38);
        sViewsWithIds.put(R.id.summary_title, 39);
        sViewsWithIds.put(R.id.summary_text, 40);
        sViewsWithIds.put(R.id.sixth_question_card, 41);
        sViewsWithIds.put(R.id.sixth_question_text, 42);
        sViewsWithIds.put(R.id.sixth_question_group, 43);
        sViewsWithIds.put(R.id.sixth_question_first_option, 44);
        sViewsWithIds.put(R.id.sixth_question_second_option, 45);
        sViewsWithIds.put(R.id.sixth_question_third_option, 46);
        sViewsWithIds.put(R.id.sixth_question_fourth_option, 47);
        sViewsWithIds.put(R.id.saveButton, 48);
        sViewsWithIds.put(R.id.footer_text, 49);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with the single bit
     * 0x1, the only bit this class uses.
     */
    private long mDirtyFlags = -1L;

    public RadioOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a 50-element array, placing each view
        // whose id is in sViewsWithIds at its mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private RadioOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, so each
        // index must match the id map. For example, bindings[48] is saveButton, bindings[11] is
        // first_question_card, and bindings[8], scale_option_three, is cast to
        // FenveriaRadioButton. A view whose layout type differs from its cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaButton) bindings[48]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[41]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[36]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[33]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.LinearLayout) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[31]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[28]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[29]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[6]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[7]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[8]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[9]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[10]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[24]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[47]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[19]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[46]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[30]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[23]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[18]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[45]
            , (com.ralnoto.tracker.legacy.view.FenveriaRadioButton) bindings[44]
            , (android.widget.RadioGroup) bindings[43]
            , (android.widget.RadioGroup) bindings[17]
            , (android.widget.RadioGroup) bindings[22]
            , (android.widget.RadioGroup) bindings[27]
            , (android.widget.ScrollView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[35]
            , (androidx.cardview.widget.CardView) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[32]
            , (androidx.cardview.widget.CardView) bindings[25]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[12]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[21]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[42]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[16]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[39]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[14]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[49]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[40]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[26]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once the view is held in a field. setRootTag then records this
        // binding on the root, and invalidateAll schedules the first pass.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is assigned rather than OR-ed because 0x1 is the only flag. The lock pairs with
     * those in hasPendingBindings and executeBindings, which read or clear the same field.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from the moment a rebind is requested until executeBindings clears the flag.
     */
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
