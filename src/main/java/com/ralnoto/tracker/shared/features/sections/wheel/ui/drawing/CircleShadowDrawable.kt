/*
 * Draws one anti-aliased filled circle with a soft shadow, sized to the smaller side of its
 * bounds. The paint, fill colour and 5dp centred shadow layer are set once at construction. draw
 * only works out geometry from the current bounds, and alpha and colour-filter calls change that
 * same paint.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import app.ui.util.dpToPx

class CircleShadowDrawable(
    @param:ColorInt private val fillColor: Int,
    @param:ColorInt private val shadowColor: Int,
    private val inset: Float
) : Drawable() {

    private val paint: Paint

    init {
        paint = Paint().apply {
            color = fillColor
            style = Paint.Style.FILL
            isAntiAlias = true
            // Zero x/y offsets spread the shadow evenly on every side; the blur radius is 5dp
            // converted to pixels.
            setShadowLayer(5f.dpToPx(), 0F, 0F, shadowColor)
        }
    }

    override fun draw(canvas: Canvas) {
        // The circle sits at the top-left of the bounds rather than the centre: for 100x60 bounds
        // the square is 60x60 at left/top, so the centre is (left+30, top+30) and the right 40px
        // stay empty.
        val circleSize = minOf(bounds.height(), bounds.width()).toFloat()
        val circleBounds = RectF(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.left + circleSize,
            bounds.top + circleSize
        )

        val xCenter = circleBounds.centerX()
        val yCenter = circleBounds.centerY()
        // inset shrinks the radius, e.g. 30 - 4 = 26, which leaves a ring inside the square where
        // the shadow blur shows.
        val radius = circleSize / 2 - inset

        canvas.drawCircle(xCenter, yCenter, radius, this.paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
