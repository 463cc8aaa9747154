/*
 * Draws a tinted background drawable with a line of text or an icon glyph centred over it. The
 * constructor reads size, colours, tint and background from a style. setText turns an input string
 * into the glyph to show and switches the typeface to match. Both the constructor and setText end
 * in updateBounds, which sizes the background to the text. draw centres the text vertically in the
 * bounds and moves the background onto the text's line box before painting both.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.IconCodes;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.vendor.IconGlyphRegistry;

import java.text.ParseException;

/**
 * A Drawable that can be used both for Icon glyphs and standard Text, drawn over a background icon.
 */
public class IconTextDrawable extends Drawable {

    private Drawable icon;
    private String text;
    private String fallbackText;
    private final Paint textPaint;
    /**
     * These Rects are kept as the same instances and changed in place, so the Rect returned by
     * getTextBounds follows later text changes.
     */
    private Rect textBounds = new Rect();
    private Rect iconBounds = new Rect();

    private boolean textVisible;

    /**
     * Builds a new drawable that can be used to display an icon
     *
     * @param context     a Context object
     * @param text        the string text of the icon
     * @param textVisible if the text should be displayed
     */
    IconTextDrawable(@NonNull Context context,
                     @NonNull String text,
                     boolean textVisible) {
        TypedArray a = context.obtainStyledAttributes(StyleIds.iconTextStyle, StyleableIds.iconTextAttrs);
        icon = a.getDrawable(StyleableIds.iconDrawableAttr);
        if (icon == null) {
            icon = ContextCompat.getDrawable(context, DrawableIds.defaultIconBackground);
        }
        int textColor = a.getColor(StyleableIds.textColorAttr, Color.WHITE);
        float width = a.getDimension(StyleableIds.widthAttr, 100);
        float height = a.getDimension(StyleableIds.heightAttr, 100);
        // The text size is the smaller of the styled width and height, each of which defaults to
        // 100 px when unset.
        float textSize = Math.min(width, height);
        int defaultIconTint = ThemeManager.getAttrColor(context, ResourceIds.iconTintColorAttr);
        int iconTint = a.getColor(StyleableIds.iconTintAttr, defaultIconTint);
        a.recycle();

        // SRC_IN keeps the background's shape and replaces its colours with the tint.
        icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);

        this.text = text;
        this.textVisible = textVisible;

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(TrackerApplication.getInstance().getTypefaceRegular());
        this.fallbackText = TrackerApplication.getInstance().getString(StringIds.fallbackText);

        updateBounds();
    }

    /**
     * Both Rects take the measured text width and the ascent-to-descent height, anchored at 0,0.
     * draw moves iconBounds into place later.
     */
    private void updateBounds() {
        int textWidth = (int) textPaint.measureText(this.text);

        textBounds.set(0, 0, textWidth, (int) (Math.abs(textPaint.ascent()) + textPaint.descent()));
        iconBounds.set(textBounds.left, 0, textBounds.right, textBounds.height());
    }

    /**
     * Returns the text bounds as calculated from the current text
     *
     * @return the bounds of the text
     */
    @NonNull
    Rect getTextBounds() {
        return textBounds;
    }

    /**
     * Sets a given text, icon code or glyph to this Drawable.
     *
     * @param iconText the text to set above the image
     */
    void setText(@Nullable String iconText) {
        // Starts from the fallback text. Empty input, input matching no format, or a
        // ParseException therefore all leave the fallback shown.
        this.text = this.fallbackText;
        if (!StringUtils.isEmptyText(iconText)) {
            try {
                // Formats are tried in order: a registered glyph name, then a single code point,
                // then a code sequence with at most one leading slash removed. Each branch sets
                // the typeface its text needs.
                if (IconGlyphRegistry.getInstance().isCached(iconText)) {
                    textPaint.setTypeface(TrackerApplication.getInstance().getTypefaceOptional());
                    this.text = IconGlyphRegistry.getInstance().lookup(iconText);
                } else if (IconCodes.isCodePoint(iconText)) {
                    textPaint.setTypeface(TrackerApplication.getInstance().getTypefaceRegular());
                    this.text = IconCodes.parseCodePoint(iconText);
                } else {
                    if (iconText.startsWith("/")) {
                        iconText = iconText.substring(1);
                    }

                    if (IconCodes.isCodeSequence(iconText)) {
                        textPaint.setTypeface(TrackerApplication.getInstance().getTypefaceRegular());
                        this.text = IconCodes.decodeSequence(iconText, this.fallbackText);
                    }
                }
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }
        }
        // Text visibility is forced on here, whatever the constructor was given.
        this.textVisible = true;
        updateBounds();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // ascent is negative, so size is the ascent height minus the descent, and baseline =
        // middle + size/2 centres the glyph. Example: top 0, height 100, ascent -40 and descent 10
        // give size 30, baseline 65, and a background top of 65 - 40 = 25.
        float size = Math.abs(textPaint.ascent()) - textPaint.descent();
        float baseLineStart = (bounds.top + (bounds.height() / 2) + size / 2);
        iconBounds.offsetTo(bounds.left, (int) (baseLineStart - Math.abs(textPaint.ascent())));

        icon.setBounds(iconBounds);

        icon.draw(canvas);
        if (textVisible) {
            canvas.drawText(text, bounds.centerX(), baseLineStart, textPaint);
        }
    }

    /**
     * Alpha and colour filters reach only the text paint; the background keeps its own tint.
     */
    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
