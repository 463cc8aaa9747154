/*
 * Fills Android NumberPickers with string labels: one helper builds numeric labels for a range,
 * and two set up the range and labels before choosing a value.
 */
package com.ralnoto.tracker.legacy.utils;

import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class NumberPickerHelper {

    public static String[] createNumberRange(final int min, final int max) {
        // One label per integer in [min, max]: min 3 and max 5 give "3","4","5". A max below min −
        // 1 makes the size negative and throws.
        final String values[] = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i + min);
        }
        return values;
    }

    public static void setupPicker(NumberPicker picker, @NonNull String[] items, int min, int max,
            int value) {
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Old labels are dropped before the range changes, because NumberPicker checks the label
        // count against the range; items needs max − min + 1 entries.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(items);
        picker.setValue(value);
    }

    public static void selectPickerValue(NumberPicker picker, @NonNull String[] items,
            String currValue) {
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Clears the old labels first and sets the range before the new labels. Empty items
        // make the max −1, which throws.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setValue(Arrays.asList(items).indexOf(currValue));
    }
}
