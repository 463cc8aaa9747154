/*
 * An edit text that sets its font from the fontEditText attributes and shows the underline layer
 * of its background only while focused. The constructor picks the font and hides the underline.
 * onFocusChanged then toggles the underline on each focus change.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FenveriaEditText extends AppCompatEditText {
    public FenveriaEditText(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FenveriaEditText(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

        applyAttributes(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Each focus gain shows the underline and each loss hides it.
        setUnderlineVisible(focused);
    }

    /**
     * Acts only when the background is a LayerDrawable with a layer whose id is underlineLayer;
     * other backgrounds are left unchanged. Alpha 0xFF is fully opaque and 0 is fully transparent.
     * Any Throwable is logged rather than rethrown.
     */
    private void setUnderlineVisible(boolean isVisible) {
        try {
            var drawable = getBackground();
            if (drawable instanceof LayerDrawable) {
                var layerDrawable = (LayerDrawable) drawable;

                var underline = layerDrawable.findDrawableByLayerId(ViewIds.underlineLayer);
                if (underline != null) {
                    underline.setAlpha(isVisible ? 0xFF : 0);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logException(e);
        }
    }


    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Without attributes, this return skips the last line, so the underline is not hidden at
        // construction.
        if (attrs == null) {
            ViewUtils.setFontByStyle(this, Typeface.NORMAL);
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.fontEditText);
        if (typedArray != null) {
            String typefaceAsset = typedArray.getString(StyleableIds.fontEditTextTypeface);
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            if (typefaceAsset != null) {
                ViewUtils.setFontByAsset(this, typefaceAsset);
            } else {
                ViewUtils.setFontByStyle(this, style);
            }
            typedArray.recycle();
        } else {
            ViewUtils.setFontByStyle(this, Typeface.NORMAL);
        }

        // The underline starts hidden until the first focus change shows it.
        setUnderlineVisible(false);
    }

}
