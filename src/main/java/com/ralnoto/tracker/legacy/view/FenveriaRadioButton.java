package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Radio button with the same font attributes as the checkbox.
 */
public class FenveriaRadioButton extends AppCompatRadioButton {
    public FenveriaRadioButton(Context context) {
        this(context, null);
    }

    public FenveriaRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public FenveriaRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
