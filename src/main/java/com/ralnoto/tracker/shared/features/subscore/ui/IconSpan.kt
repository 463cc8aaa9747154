package com.ralnoto.tracker.shared.features.subscore.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * [ImageSpan] subclass that draws the image vertically centered
 * @param iconDrawable image to set between inline text
 * @constructor Creates a new instance of this [ImageSpan] class
 */
internal class IconSpan(private val iconDrawable: Drawable) : ImageSpan(iconDrawable) {

  /**
   * Vertically aligns the [iconDrawable] inside the text line it lies on
   *
   * @param canvas The [Canvas] onto which the [iconDrawable] will be drawn
   * @param text The current text
   * @param start Start index of the span in [text]
   * @param end End index of the span in [text]
   * @param x The amount of pixels by which to shift the [iconDrawable] horizontally
   * @param top Top of the line the [iconDrawable] lies on
   * @param y Baseline of the line the [iconDrawable] lies on
   * @param bottom Bottom of the line the [iconDrawable] lies on
   * @param paint The [Paint] used to draw the [iconDrawable]
   */
  override fun draw(
      canvas: Canvas,
      text: CharSequence,
      start: Int,
      end: Int,
      x: Float,
      top: Int,
      y: Int,
      bottom: Int,
      paint: Paint
  ) {
    // Save and restore keep the translation from shifting the text drawn after the icon.
    canvas.save()
    val fm = paint.fontMetricsInt
    // This centres the icon on the middle of the font height: with y 100, ascent -30, descent 8 and
    // an icon 40 high, the icon's top sits at 69.
    val transY = y + fm.ascent + (fm.descent - fm.ascent) / 2 - iconDrawable.bounds.height() / 2
    canvas.translate(x, transY.toFloat())
    iconDrawable.draw(canvas)
    canvas.restore()
  }

  // Centres the line metrics on the middle of the font height, spanning the drawable's height
  override fun getSize(
      paint: Paint,
      text: CharSequence,
      start: Int,
      end: Int,
      fontMetricsInt: Paint.FontMetricsInt?
  ): Int = iconDrawable.bounds.run {
    // A null fontMetricsInt means only the width is wanted, so the line metrics are left alone.
    fontMetricsInt?.run {
      val paintMetrics = paint.fontMetricsInt
      val fontHeight = paintMetrics.descent - paintMetrics.ascent
      val drawableHeight = height()
      // Example: ascent -30 and descent 8 give a height of 38 and a centreY of -11; a drawable 40
      // high then sets top and ascent to -31, and descent and bottom to 9.
      val centreY = paintMetrics.ascent + fontHeight / 2
      top = centreY - drawableHeight / 2
      ascent = centreY - drawableHeight / 2
      descent = centreY + drawableHeight / 2
      bottom = centreY + drawableHeight / 2
    }

    // The width is the right edge of the bounds, so the bounds must start at x 0, as addIconSpan
    // sets them.
    right
  }
}
