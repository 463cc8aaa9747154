/*
 * Both shorter radio button constructors end in the three-argument one, which applies the shared
 * font attributes through FenveriaButton and then recycles the returned TypedArray.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button with the same font attributes as the checkbox.
 */
public class FenveriaRadioButton extends AppCompatRadioButton {
    public FenveriaRadioButton(Context context) {
        this(context, null);
    }

    public FenveriaRadioButton(Context context, AttributeSet attrs) {
        // Passing the platform radioButtonStyle keeps the default radio look when no style is
        // given.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public FenveriaRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Font attributes are not applied in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        TypedArray typedArray = FenveriaButton.applyFontAttributes(this, context, attrs);
        // applyFontAttributes can return null; otherwise the array is recycled here, since nothing
        // in this class reads it.
        if (typedArray != null) {
            typedArray.recycle();
        }
    }
}
