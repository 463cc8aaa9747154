package com.ralnoto.tracker.legacy;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Gives input fields the app's regular font. Password and email input types switch a field to
 * the system (monospace) font, so forms call prepareViews on those fields.
 */
public final class ViewHelper {

    private static Typeface regularTypeface;

    private ViewHelper() {
    }

    /**
     * Loads the regular font once, at app start.
     */
    public static void prepareContext(@NonNull Context context) {
        regularTypeface = ViewUtils.getRegularTypeface(context.getApplicationContext());
    }

    public static void prepareViews(TextView... views) {
        for (TextView view : views) {
            if (view == null) {
                continue;
            }
            if (regularTypeface == null) {
                prepareContext(view.getContext());
            }
            view.setTypeface(regularTypeface);
        }
    }
}
