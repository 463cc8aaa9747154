package com.ralnoto.tracker.legacy.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class NumberRangeFilter implements InputFilter {

    private float min;
    private float max;

    public NumberRangeFilter(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        try {

            // The candidate is the text as it would read after the edit. For example, "1" plus
            // "5" typed at the end is tested as 15.
            String replacement = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();

            // Clearing the field stays allowed, as it was before.
            if (TextUtils.isEmpty(replacement) && dest.length() > 0) return null;

            if (!TextUtils.isEmpty(replacement)) {
                if (inRange(min, max, Double.parseDouble(replacement))) return null;
            }

        } catch (NumberFormatException nfe) {
            // Text that is not a number on its own, such as "-" or ".", is rejected.
            ErrorReporter.logException(nfe);
        }

        // Returning "" rejects the input; returning null above keeps it.
        return "";
    }

    private boolean inRange(float min, float max, double value) {

        // The bounds may be given in either order: (10, 1) accepts 1 to 10 inclusive.
        if (max > min) {

            return value >= min && value <= max;

        } else {

            return value >= max && value <= min;
        }
    }


}
