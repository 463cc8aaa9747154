package com.ralnoto.tracker.legacy.view.custom;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A Circle Drawable class, simple solid color and stroke
 */
public class CircleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;
    private int fillColor;
    private int strokeColor;
    private int radius;

    /**
     * Colors and stroke width are fixed at construction. The radius is set only when bounds
     * change.
     */
    public CircleDrawable(int fillColor, int strokeColor, int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        paint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is drawn first, so the fill at the same radius covers the inner half of the
        // stroke line.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);

        int w = bounds.width();
        int h = bounds.height();
        int minDim = Math.min(w, h);
        // The radius comes from the smaller side less half the stroke width, so the stroke, drawn
        // centred on the circle, stays inside the bounds. Example: 40x30 bounds with a 2 px stroke
        // give a radius of 15 - 1 = 14.
        radius = (minDim / 2) - strokeWidth / 2;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
