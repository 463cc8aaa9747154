package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.ralnoto.tracker.legacy.model.MeasureUnit;

import java.text.ParseException;

/**
 * Screen sizes and dp conversion for one context, and static helpers that pick resources from the
 * theme and put measured values into text views.
 */
public class DisplayHelper {

    private final DisplayMetrics metrics;

    public DisplayHelper(@NonNull Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public float toPixels(float dp) {
        return dp * metrics.density;
    }

    public int toDp(float pixels) {
        return Math.round(pixels / metrics.density);
    }

    /**
     * The resource the style gives for attr, else defaultRes.
     */
    public static int resolveResourceId(@NonNull Context context, @StyleRes int style, @AttrRes int attr, int defaultRes) {
        TypedArray typedArray = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return typedArray.getResourceId(0, defaultRes);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The resource the theme sets for attr, else for fallbackAttr, else defaultRes.
     */
    public static int resolveAttrResourceId(@NonNull Context context, @AttrRes int attr, @AttrRes int fallbackAttr, int defaultRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        if (context.getTheme().resolveAttribute(fallbackAttr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return defaultRes;
    }

    /**
     * The non-empty parts joined with a space, e.g. a first and last name.
     */
    @NonNull
    public static String joinText(@Nullable String... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    if (builder.length() > 0) {
                        builder.append(' ');
                    }
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /**
     * The value in the user's unit system: distances with two decimals, speeds with one, heights
     * whole.
     */
    public static void setMeasureTextDefault(@NonNull TextView textView, double value, @NonNull MeasureUnit unit) throws ParseException {
        int decimals = unit.equals(MeasureUnit.DISTANCE) ? 2 : unit.equals(MeasureUnit.SPEED) ? 1 : 0;
        textView.setText(UnitConverter.formatNumberDecimals(UnitConverter.convertToUnit(value, unit), decimals));
    }

    /**
     * Energy given in joules, shown as whole kilocalories.
     */
    public static void setParsedText(@NonNull TextView textView, double energy) throws ParseException {
        textView.setText(UnitConverter.formatNumberDecimals(EnergyDescriber.joulesToKcal(energy), 0));
    }
}
