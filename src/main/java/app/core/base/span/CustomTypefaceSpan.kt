/*
 * Puts one fixed typeface and pixel text size on the paint, the same way for measuring and for
 * drawing the spanned text.
 */
package app.core.base.span

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Draws its text with [typeface] at [textSize] pixels. */
class CustomTypefaceSpan(private val typeface: Typeface, private val textSize: Float) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    /**
     * Changing the measure pass too keeps layout sizes in line with the drawn glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint) {
        paint.typeface = typeface
        paint.textSize = textSize
    }
}
