/*
 * Saves a RadioGroup's checked button id in a Parceler-wrapped SavedState and restores it later by
 * checking that id again.
 */
package com.ralnoto.tracker.legacy.utils;

import android.os.Parcelable;
import android.widget.RadioGroup;

import org.parceler.Parcels;

/**
 * Utils to manage local state of RadioGroup's
 */

public class RadioGroupUtils {

    public static class SavedState {
        /**
         * -1 matches what RadioGroup reports when no button is checked, and checking -1 clears the
         * selection.
         */
        int checkedRadioButtonId = -1;

        public SavedState() {

        }

        public SavedState(int checkedId) {
            checkedRadioButtonId = checkedId;
        }

        public int getCheckedRadioButtonId() {
            return this.checkedRadioButtonId;
        }
    }

    public static void restoreState(RadioGroup rg, Parcelable state) {

        try {
            SavedState ss = Parcels.unwrap(state);
            int btnId = ss.getCheckedRadioButtonId();

            rg.check(btnId);

        } catch (ClassCastException ex) {
            // A state that wraps some other type fails the cast. The error is logged and the group
            // keeps its current selection.
            ErrorReporter.logException(ex);
        }

    }

    public static Parcelable saveState(RadioGroup rg) {

        return Parcels.wrap(new SavedState(rg.getCheckedRadioButtonId()));

    }

}
