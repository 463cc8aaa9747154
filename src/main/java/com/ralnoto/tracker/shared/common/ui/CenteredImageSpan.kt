/*
 * Image span that places its drawable so it sits centered on the glyph box of the surrounding
 * text, shifting the canvas to that spot before drawing and restoring it afterwards; nothing is
 * drawn when no drawable is loaded.
 */
package com.ralnoto.tracker.shared.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import kotlin.math.abs

class CenteredImageSpan(
    context: Context,
    @DrawableRes resourceId: Int
) : ImageSpan(context, resourceId) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        drawable?.let { drawable ->
            val textHeight = bottom - top
            val fontHeight = abs(paint.fontMetricsInt.ascent) + abs(paint.fontMetricsInt.descent)
            val centeringVerticalOffset = (textHeight - fontHeight) / 2
            // All values are whole pixels with integer division. Worked example: top 0, bottom 40,
            // ascent -30 and descent 8 give fontHeight 38 and offset 1, so a 20px drawable is
            // drawn at 0 + 20 - 10 - 1 = 9.
            val vMargin = top + (textHeight / 2) - (drawable.bounds.height() / 2) - centeringVerticalOffset
            canvas.apply {
                save()
                translate(x, vMargin.toFloat())
                drawable.draw(this)
                restore()
            }
        }
    }
}
