package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;

/**
 * Text view with the app's asset font (or the font for its textStyle) and compound drawables
 * from the fontView attributes, like the button.
 */
public class FenveriaTextView extends AppCompatTextView {

    public FenveriaTextView(@NonNull Context context) {
        this(context, null);
    }

    public FenveriaTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FenveriaTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Font loading is skipped in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        applyAttributes(context, attrs);
    }

    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = FenveriaButton.applyFontAttributes(this, context, attrs);
        if (typedArray == null) {
            return;
        }

        Drawable left = typedArray.getDrawable(StyleableIds.fontViewDrawableLeft);
        Drawable top = typedArray.getDrawable(StyleableIds.fontViewDrawableTop);
        Drawable right = typedArray.getDrawable(StyleableIds.fontViewDrawableRight);
        Drawable bottom = typedArray.getDrawable(StyleableIds.fontViewDrawableBottom);
        // Only drawables given here replace the ones set through the android attributes.
        if (left != null || top != null || right != null || bottom != null) {
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
        typedArray.recycle();
    }

    /**
     * Colours every compound drawable; each is mutated first so drawables shared with other views
     * keep their colour.
     */
    public void setDrawableColor(@ColorInt int color) {
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /** Tints the compound drawables, including ones set later. */
    public void setDrawableTint(@ColorInt int color) {
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color));
    }

    /** Shows text that may contain markdown links and styles. */
    public void setTextWithMarkDown(@Nullable String text) {
        MarkdownHelper.setMarkdownText(this, text);
    }
}
