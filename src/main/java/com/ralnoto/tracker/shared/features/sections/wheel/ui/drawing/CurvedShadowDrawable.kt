/*
 * Draws a bowl-shaped fill with a 5dp centred shadow: a straight top edge and a quadratic curve
 * that sags downward. The paint is set up once. Each draw rebuilds one reused path from the
 * current bounds' width and height, and alpha and colour-filter calls go to that paint.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import app.ui.util.dpToPx

class CurvedShadowDrawable(
    @param:ColorInt private val fillColor: Int,
    @param:ColorInt private val shadowColor: Int
) : Drawable() {

    private var paint: Paint
    /**
     * Shadow blur radius in pixels. draw also uses it to keep the curve's lowest point this far
     * above the bottom of the bounds.
     */
    private val shadowRadius = 5f.dpToPx()
    private var curvePath: Path = Path()

    init {
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = fillColor
            setShadowLayer(shadowRadius, 0F, 0F, shadowColor)
        }
    }

    override fun draw(canvas: Canvas) {
        // rewind drops the previous frame's contours but keeps the path's storage, so every draw
        // reuses one object.
        curvePath.rewind()
        val middlePoint = bounds.width() / 2f
        curvePath.moveTo(0F, 0f)
        // A quadratic curve reaches half its control point's offset at t = 0.5. With height 100
        // and shadowRadius 10, control y is 180 and the curve bottoms out at y 90, leaving 10px
        // for the blur. Coordinates start at canvas (0,0), not at bounds.left/top.
        curvePath.quadTo(
            middlePoint,
            (bounds.height() - shadowRadius) * 2,
            bounds.width().toFloat(),
            0F
        )
        curvePath.close()

        canvas.drawPath(curvePath, paint)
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
