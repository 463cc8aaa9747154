/*
 * Applies a fixed Typeface to text during both drawing and measuring, so measured widths match
 * what is drawn. Bold or italic that the paint's previous typeface had but the new one lacks is
 * simulated on the paint rather than dropped.
 */
package com.ralnoto.tracker.legacy.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
	/**
	 * Only a positive value overrides the paint's size; at its initial 0 the size is left as is.
	 */
	private float textSize = 0;
    private final Typeface typeface;

	public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }
    private void applyStyle(Paint paint) {
        Typeface old  = paint.getTypeface();
        int oldStyle = old != null  ? old.getStyle() : 0;
        int newStyle = this.typeface.getStyle();
        // Styles the new typeface lacks are simulated on the paint
        int mask = oldStyle & (~newStyle);
        // For example, old style BOLD_ITALIC (3) and new style BOLD (1) give mask 3 & ~1 = 2, so
        // only italic is faked.
        if ((mask & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((mask & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(this.typeface);
        if (textSize > 0) {
        	paint.setTextSize(textSize);
        }
    }

    @Override
	public void updateDrawState(TextPaint ds) {
		applyStyle(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		// Measuring uses the same styling as drawing, so line widths and heights stay consistent.
		applyStyle(paint);
	}
}
