package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp values to pixels with the context's display density.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    /** Pixels for dp, rounded to the nearest whole pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(toPixels(context, dp));
    }

    public static float toPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
