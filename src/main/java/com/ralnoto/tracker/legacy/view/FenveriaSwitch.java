/*
 * Both switch constructors end in the two-argument one, which applies the shared font attributes
 * through FenveriaButton and recycles the returned TypedArray.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch with the same font attributes as the checkbox.
 */
public class FenveriaSwitch extends SwitchCompat {
    public FenveriaSwitch(Context context) {
        this(context, null);
    }

    public FenveriaSwitch(Context context, AttributeSet attrs) {
        // No default style attribute is passed, so SwitchCompat uses its own.
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        TypedArray typedArray = FenveriaButton.applyFontAttributes(this, context, attrs);
        // A null result is possible; a non-null array is recycled here because nothing else reads
        // it.
        if (typedArray != null) {
            typedArray.recycle();
        }
    }
}
