/*
 * Draws a wrapped drawable shifted by a fixed inset and overlays a count badge near its top-right
 * corner. The constructor fixes colours, padding, inset and text size from the activity's theme
 * and screen density. draw places the badge using the canvas clip bounds. It uses a circle for a
 * single digit and a rounded rectangle for more digits, and draws no background when the count is
 * zero or less.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.DimensionUtils;

/**
 * A badge that can be put over a drawable to display a number.
 */
public class CountBadgeDrawable extends Drawable {

    private Paint backgroundPaint;
    private Drawable background;
    private Paint textPaint;
    private String text;
    private int padding;
    private int inset;
    @ColorInt
    private final int textColor;
    @ColorInt
    private final int backgroundColor;

    /**
     * Creates a badge drawable over a drawable with a given count.
     *
     * @param activity   the activity to get resources
     * @param icon       the drawable to draw (icon, image)
     * @param bounds     the bounds of the drawable
     * @param countValue the count to display
     */
    public CountBadgeDrawable(@NonNull Activity activity, @NonNull Drawable icon, @NonNull Rect bounds, int countValue) {
        icon.setBounds(bounds);
        this.background = icon;
        this.inset = DimensionUtils.dpToPx(activity, 8f);
        this.backgroundColor = ThemeManager.getAttrColor(activity, ResourceIds.badgeBackgroundColorAttr);
        this.padding = DimensionUtils.dpToPx(activity, 4f);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        this.textColor = ThemeManager.getAttrColor(activity, ResourceIds.badgeTextColorAttr);
        this.textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(ViewUtils.getMediumTypeface(activity));
        textPaint.setColor(textColor);
        textPaint.setTextSize(DimensionUtils.dpToPx(activity, 12f));
        // A count of zero or less gives empty text, so neither a badge shape nor any text appears.
        this.text = countValue > 0 ? String.valueOf(countValue) : "";
    }

    /**
     * Alpha goes to the wrapped drawable and to both paints, so the whole badge fades together.
     */
    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Positions come from the canvas clip bounds, not getBounds. The translation is undone
        // straight after the wrapped drawable is drawn, so the badge coordinates below are not
        // shifted.
        Rect bounds = canvas.getClipBounds();
        canvas.translate(bounds.left + inset,
                bounds.top + inset);
        background.draw(canvas);
        canvas.translate(-bounds.left - inset,
                -bounds.top - inset);
        int width = bounds.width();
        int height = bounds.height();
        // The badge centre sits at three quarters of the width and a quarter of the height, pulled
        // inward by half the inset. Example: a 48 x 48 clip at the origin with an 8 px inset gives
        // x = 36 - 4 = 32 and y = 12 + 4 = 16.
        float x = (float) (width * 0.75f - (float) inset / 2f) + bounds.left;
        float y = (float) (height * 0.25f + (float) inset / 2f) + bounds.top;
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // The radius is half the text height plus padding, so the pill's rounded ends and the
        // single-digit circle share one height.
        int radius = rect.height() / 2 + padding;
        float textWidth = textPaint.measureText(text);
        if (text.length() > 1) {
            RectF rectF = new RectF();
            rectF.left = x - textWidth / 2 - padding;
            rectF.right = x + textWidth / 2 + padding;
            rectF.top = y - rect.height() / 2f - padding;
            rectF.bottom = y + rect.height() / 2f + padding;
            canvas.drawRoundRect(rectF, radius, radius, backgroundPaint);
        } else if (text.length() == 1) {
            canvas.drawCircle(x, y, radius, backgroundPaint);
        }

        // Text starts half its measured width left of the centre, and its baseline sits half the
        // text height below the centre, which roughly centres the digits in the shape.
        canvas.drawText(text, x - textWidth / 2, y + rect.height() / 2f, textPaint);

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Nothing
    }
}
