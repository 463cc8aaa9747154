/*
 * Link span that keeps its parent's underlined-link styling and paints the link text in the
 * theme's primary color, which is read once from the activity when the span is built.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.app.Activity;
import android.text.TextPaint;

import androidx.annotation.ColorInt;

import com.ralnoto.tracker.legacy.common.ThemeManager;

public class ColoredLinkSpan extends UnderlinedLinkSpan {

    @ColorInt
    private int linkColor;

    public ColoredLinkSpan(Activity activity) {
        super();
        this.linkColor = ThemeManager.getPrimaryColor(activity);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // This runs after the parent call, so the primary color replaces any color the parent set
        // on the paint.
        paint.setColor(linkColor);
    }
}
