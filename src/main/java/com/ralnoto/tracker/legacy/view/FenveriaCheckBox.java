/*
 * A check box that sets its font from the same fontView attributes as the button: a typeface asset
 * when given, otherwise the XML text style, otherwise the normal style.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FenveriaCheckBox extends AppCompatCheckBox {
    public FenveriaCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public FenveriaCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Font setup is skipped in layout preview.
        if (isInEditMode()) {
            return;
        }
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            ViewUtils.setFontByStyle(this, Typeface.NORMAL);
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.fontView);
        if (typedArray != null) {
            String typefaceAsset = typedArray.getString(StyleableIds.fontViewTypeface);
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            if (typefaceAsset != null) {
                ViewUtils.setFontByAsset(this, typefaceAsset);
            } else {
                ViewUtils.setFontByStyle(this, style);
            }
            // The array is recycled as soon as the font is chosen, since nothing else is read from
            // it.
            typedArray.recycle();
        } else {
            ViewUtils.setFontByStyle(this, Typeface.NORMAL);
        }
    }
}
