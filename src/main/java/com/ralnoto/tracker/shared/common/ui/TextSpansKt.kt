/*
 * Builds spannable text for text views: an icon image span, sized to the view's line height and
 * centered on the text line, placed at the start or end of the text, plus helpers that color or
 * restyle a range. createIconSpan pads the text with two spaces on the chosen side, tints and
 * scales the drawable, then puts the image span over one padding character, so the icon replaces
 * that character and the other space separates it from the words.
 */
package com.ralnoto.tracker.shared.common.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import app.core.base.span.CustomTypefaceSpan

fun CharSequence.createIconSpan(
    textView: TextView,
    drawable: Drawable,
    position: SnackbarEdge,
    @ColorInt color: Int
): Spannable {

    val textWithPadding = when (position) {
        SnackbarEdge.START -> "  $this"
        SnackbarEdge.END -> "$this  "
    }

    val newContent = SpannableString(textWithPadding)
    // SRC_IN keeps the drawable's alpha shape but fills it with the given color.
    drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)

    val textHeight = textView.lineHeight
    // Scaling makes the icon exactly one line tall and keeps its aspect ratio: intrinsic 48x36
    // with line height 24 gives ratio 2, so bounds become 24 high and 18 wide.
    val iconRatio = drawable.intrinsicHeight.toFloat() / textHeight

    val iconHeight = drawable.intrinsicHeight / iconRatio
    val iconWidth = drawable.intrinsicWidth / iconRatio

    drawable.setBounds(0, 0, iconWidth.toInt(), iconHeight.toInt())

    val imageSpan = object : ImageSpan(drawable) {
        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int,
            end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            // Save and restore keep the translation from leaking into later drawing on the same
            // canvas.
            canvas.save()
            val metrics = paint.fontMetricsInt

            val lineHeight = metrics.descent - metrics.ascent

            val b = drawable.bounds
            val drawableHeight = b.bottom - b.top

            // Center the icon vertically on the text line
            val transY = y + metrics.descent - lineHeight / 2 - drawableHeight / 2

            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint, text: CharSequence,
            start: Int, end: Int, fm: Paint.FontMetricsInt?
        ): Int {
            val b = drawable.bounds

            // fm is non-null only when the layout asks for metrics. The code then centers the
            // icon's height on the font's line center. For ascent -20 and descent 5, the center is
            // -8, so a 24 px icon sets ascent -20 and descent 4.
            fm?.let {
                val pfm = paint.fontMetricsInt

                val lineHeight = pfm.descent - pfm.ascent
                val centerY = pfm.ascent + lineHeight / 2
                val halfDrawable = b.height() / 2

                fm.ascent = centerY - halfDrawable
                fm.top = fm.ascent
                fm.descent = centerY + halfDrawable
                fm.bottom = fm.descent
            }
            // Bounds start at 0, so right equals the icon width, which becomes the span's
            // horizontal advance.
            return b.right
        }
    }

    // The range covers the single padding character: index 0 for START, the last index for END.
    val range = when (position) {
        SnackbarEdge.START -> 0 to 1
        SnackbarEdge.END -> newContent.length - 1 to newContent.length
    }

    newContent.setSpan(imageSpan, range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return newContent
}

/**
 * The defaults cover the whole text.
 */
fun Spannable.setForegroundColor(@ColorInt color: Int, start: Int = 0, end: Int = length) {
    setSpan(
        ForegroundColorSpan(color),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Wraps the typeface and size in a CustomTypefaceSpan over start until end.
 */
fun Spannable.setTypefaceSpan(typeface: Typeface, size: Float, start: Int, end: Int) {
    setSpan(CustomTypefaceSpan(typeface, size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
