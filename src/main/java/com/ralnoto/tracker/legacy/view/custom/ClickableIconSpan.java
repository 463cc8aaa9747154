/*
 * Draws an icon in the leading margin beside a text span and makes the span's lines tall enough
 * for that icon. getLeadingMargin stores the icon's text bounds. chooseHeight uses those bounds to
 * pad the span's first and last lines. drawLeadingMargin draws the icon once, from the top of the
 * span's first line to the bottom of its last. Clicks go to the listener together with the span's
 * link target.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.callbacks.ViewFilter;
import com.ralnoto.tracker.legacy.common.text.LinkSpan;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * A Span class to draw a clickable icon as the leading margin of a text. Clicks are forwarded
 * to the listener together with the link target of the span.
 */
public class ClickableIconSpan extends LinkSpan
        implements LeadingMarginSpan, LineHeightSpan {
    /**
     * These values are shared by all instances. They are read from resources by any constructor
     * that finds leadingMargin still 0.
     */
    private static int leadingMargin = 0;
    private static int verticalInset = 0;
    private final IconTextDrawable icon;
    private ViewFilter listener;
    private int verticalShift;
    private Rect iconBounds = new Rect();

    public ClickableIconSpan(@NonNull Context context) {
        this.icon = new IconTextDrawable(context, "\ue85f", false);

        if (ClickableIconSpan.leadingMargin == 0) {
            ClickableIconSpan.leadingMargin = ViewUtils.getDimensionOffset(context, DimenIds.leadingMargin);
            ClickableIconSpan.verticalInset = ViewUtils.getDimensionOffset(context, DimenIds.verticalInset);
        }


    }

    /**
     * Spreads the spare icon height over the span's lines. Example: a 25-character span on
     * 10-character lines takes ceil(2.5) = 3 lines. With ascent -20 and descent 5 those lines need
     * 75 px, so a 95 px icon leaves 20 px, giving a shift of 10 plus the vertical inset. The
     * span's first line gains the shift above, and the line holding the span end gains it below.
     */
    @Override
    public void chooseHeight(@NonNull CharSequence text, int start, int end, int spanstartv, int lineHeight, @NonNull Paint.FontMetricsInt fm) {
        Spanned spanned = (Spanned) text;
        int wordStart = spanned.getSpanStart(this);
        int wordEnd = spanned.getSpanEnd(this);

        if (start == wordStart) {
            int maxWidth = (end - start);
            int numberOfLines = (int) Math.ceil((float) (wordEnd - wordStart) / maxWidth);
            int neededHeight = (Math.abs(fm.ascent) + fm.descent) * numberOfLines;
            // iconBounds stays an empty Rect until getLeadingMargin has run, so before then the
            // shift is only the inset.
            int remainingHeight = Math.max(0, iconBounds.height() - neededHeight);
            this.verticalShift = remainingHeight / 2;
            this.verticalShift += verticalInset;
        }

        if (start == wordStart) {
            fm.top -= this.verticalShift;
            fm.ascent -= this.verticalShift;
        }
        if (wordEnd > start && wordEnd <= end) {
            fm.descent += this.verticalShift;
            fm.bottom += this.verticalShift;
        }
    }

    @Override
    public void drawLeadingMargin(@NonNull Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, boolean first, @NonNull Layout layout) {
        if (first) {
            int last = layout.getLineBottom(layout.getLineForOffset(((Spanned) text).getSpanEnd(this)));
            // dir is -1 for right-to-left paragraphs, so in that case the icon's right edge lies
            // to the left of x.
            icon.setBounds(x, top, x + dir * iconBounds.width(), last);
            icon.draw(canvas);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        this.iconBounds = icon.getTextBounds();
        return iconBounds.width() + ClickableIconSpan.leadingMargin;
    }

    /**
     * Leaves the TextPaint untouched, so this span changes nothing in how its text is painted.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
    }

    /**
     * Set the text of the icon span
     *
     * @param iconText the text to set in the icon
     */
    public void setIconText(String iconText) {
        icon.setText(iconText);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Without a listener or a link target the click is silently ignored.
        if (listener == null || getLinkTarget() == null) {
            return;
        }
        listener.accept(widget, getLinkTarget());
    }

    @Override
    public void setClickListener(ViewFilter listener) {
        this.listener = listener;
    }
}
