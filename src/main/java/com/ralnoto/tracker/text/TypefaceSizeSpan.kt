package com.ralnoto.tracker.text

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws the spanned text in the given typeface at the given size in pixels.
 */
class TypefaceSizeSpan(
    private val typeface: Typeface,
    private val textSize: Float
) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        apply(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        apply(textPaint)
    }

    private fun apply(textPaint: TextPaint) {
        textPaint.typeface = typeface
        textPaint.textSize = textSize
    }
}
