/*
 * A button whose font comes from custom attributes and whose compound drawables on all four sides
 * can be set from XML. The shared applyFontAttributes picks the font and returns the still-open
 * TypedArray. The button reads its drawables from that array before recycling it.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FenveriaButton extends AppCompatButton {

    public FenveriaButton(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FenveriaButton(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In layout preview, font and drawable setup are skipped entirely.
        if (isInEditMode()) {
            return;
        }
        applyAttributes(context, attrs);
    }

    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = applyFontAttributes(this, context, attrs);
        // A null array means no attributes were given, so there are no drawables to read and
        // nothing to recycle.
        if (typedArray != null) {
            setupCompoundDrawables(typedArray);
            typedArray.recycle();
        }
    }

    /**
     * Sets the font of a view from the fontView attributes; shared by the app's text views,
     * radio buttons and switches. Returns the TypedArray (null without attrs) for further reads;
     * the caller recycles it.
     */
    @Nullable
    static TypedArray applyFontAttributes(@NonNull TextView view, @NonNull Context context, @Nullable AttributeSet attrs) {
        // Without attributes, the view gets the normal-style font.
        if (attrs == null) {
            ViewUtils.setFontByStyle(view, Typeface.NORMAL);
            return null;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.fontView);
        if (typedArray != null) {
            String typefaceAsset = typedArray.getString(StyleableIds.fontViewTypeface);
            // textStyle is read directly from the XML attribute, not from the theme, and defaults
            // to normal.
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            // A typeface asset name takes precedence; the text style is used only when no asset is
            // given.
            if (typefaceAsset != null) {
                ViewUtils.setFontByAsset(view, typefaceAsset);
            } else {
                ViewUtils.setFontByStyle(view, style);
            }
        } else {
            ViewUtils.setFontByStyle(view, Typeface.NORMAL);
        }
        return typedArray;
    }

    private void setupCompoundDrawables(TypedArray typedArray) {
        Drawable startDrawable = typedArray.getDrawable(StyleableIds.fontViewDrawableLeft);
        Drawable endDrawable = typedArray.getDrawable(StyleableIds.fontViewDrawableRight);

        Drawable topDrawable = typedArray.getDrawable(StyleableIds.fontViewDrawableTop);
        Drawable bottomDrawable = typedArray.getDrawable(StyleableIds.fontViewDrawableBottom);

        // The platform order is left, top, right, bottom, so the four values above are passed in a
        // different order than they were read. Any missing drawable is null and leaves that side
        // empty.
        setCompoundDrawablesWithIntrinsicBounds(startDrawable, topDrawable, endDrawable, bottomDrawable);
    }
}
