/*
 * Draws a dashed line through the middle of the view, either across or down, using a dash length,
 * gap, stroke width, color and orientation read once from XML attributes. The constructor builds a
 * single stroke Paint from those values, onDraw only reads it, and setColor changes its color and
 * requests a redraw.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StyleableIds;

public class DividerView extends View {

    /**
     * Orientation value 0 draws a horizontal line; any other value read from the attributes draws
     * a vertical one.
     */
    public static int ORIENTATION_HORIZONTAL = 0;

    private int orientation;
    private Paint paint;

    @SuppressWarnings("ConstantConditions")
    public DividerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int dividerWidthPx;
        int dividerSpacePx;
        int dividerLengthPx;
        int dividerColor;

        // If an attribute is absent, the defaults are a 5px dash, a 5px gap, a 3px stroke, black,
        // and horizontal orientation.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.dividerView, 0/*defStyle*/, 0);
        try {
            dividerLengthPx = a.getDimensionPixelSize(StyleableIds.dividerViewLength, 5);
            dividerSpacePx = a.getDimensionPixelSize(StyleableIds.dividerViewSpace, 5);
            dividerWidthPx = a.getDimensionPixelSize(StyleableIds.dividerViewWidth, 3);
            dividerColor = a.getColor(StyleableIds.dividerViewColor, Color.BLACK);
            orientation = a.getInt(StyleableIds.dividerViewOrientation, ORIENTATION_HORIZONTAL);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dividerWidthPx);
        // The intervals alternate on and off lengths, so {5, 5} draws a 5px dash, then a 5px gap,
        // and repeats; phase 0 starts with a dash.
        paint.setPathEffect(new DashPathEffect(new float[]{dividerLengthPx, dividerSpacePx}, 0));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            // Half the height puts the line on the vertical center: a 10px tall view draws at y =
            // 5.
            float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, paint);
        } else {
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    /**
     * The paint is read only in onDraw, so invalidate is needed for the new color to appear.
     */
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }
}
