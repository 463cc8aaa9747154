package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Switch with the same font attributes as the checkbox.
 */
public class FenveriaSwitch extends SwitchCompat {
    public FenveriaSwitch(Context context) {
        this(context, null);
    }

    public FenveriaSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        if (attrs == null) {
            ViewUtils.setFontByStyle(this, Typeface.NORMAL);
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.fontView);
        String typefaceAsset = typedArray.getString(StyleableIds.fontViewTypeface);
        int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        if (typefaceAsset != null) {
            ViewUtils.setFontByAsset(this, typefaceAsset);
        } else {
            ViewUtils.setFontByStyle(this, style);
        }
        typedArray.recycle();
    }
}
