/*
 * A progress bar that draws a text label centred on top of its normal drawing. The text, colour
 * and size are set through synchronized setters that post an invalidate, so they can be called
 * from other threads. onDraw holds the same lock, so it reads one consistent set of values.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class STTextProgressBar extends ProgressBar {

    private String text = "";
    /**
     * Opaque white in ARGB form.
     */
    private int textColor = 0xFFFFFFFF;
    /**
     * Converted to pixels with DimensionUtils.toPixels on every draw.
     */
    private float textSize = 14;

    private Paint textPaint = new Paint();
    private Rect textBounds = new Rect();

    public STTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DimensionUtils.toPixels(getContext(), textSize));

        // The bounds are measured around the actual glyphs, relative to the text baseline.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Subtracting the centre of the bounds puts the centre of the glyph box at the centre of
        // the view. For example, with a view height of 40 and bounds from -10 to 0, centerY is -5,
        // so the baseline is drawn at y = 25.
        int x = (getWidth() / 2) - textBounds.centerX();
        int y = (getHeight() / 2) - textBounds.centerY();

        canvas.drawText(text, x, y, textPaint);
    }

    public synchronized void setText(@Nullable String text) {
        if (text == null) {
            // null is stored as an empty string, so getTextBounds and drawText never receive null.
            this.text = "";
        } else {
            this.text = text;
        }
        // postInvalidate rather than invalidate, so the setter also works off the UI thread.
        postInvalidate();
    }

    public synchronized void setTextColor(int color) {
        textColor = color;
        postInvalidate();
    }

    public synchronized void setTextSize(float size) {
        textSize = size;
        postInvalidate();
    }

}
