package com.ralnoto.tracker.shared.common.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan

import app.core.shared.ui.common.dpToPxInt

/**
 * BulletMarginSpan
 * Purpose:
 *  Draw a filled bullet circle with a leading margin on the line where this span starts.
 *
 * How This Works:
 *  Implements LeadingMarginSpan. Caches the bullet path for hardware accelerated canvases. Exposes [fromHtmlToList] to parse an HTML list into text with bullet styling.
 *
 * @param bulletRadius Radius of the bullet in pixels.
 * @param gapWidth Space after the bullet (in pixels) before text starts.
 */
class BulletMarginSpan(
    private val bulletRadius: Int = 3.dpToPxInt(),
    private val gapWidth: Int = 16.dpToPxInt()
) : LeadingMarginSpan {

    /**
     * Built lazily on the first hardware-accelerated draw and then reused; it is centred at the
     * origin and positioned with translate.
     */
    private var bulletPath: Path? = null

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {
        // The span is drawn for each line it covers, but only the line where it starts gets a
        // bullet.
        if ((text as Spanned).getSpanStart(this) != start) return

        // The paint is shared with text drawing, so its style is restored at the end.
        val prevStyle = paint.style
        paint.style = Paint.Style.FILL

        // With a layout, the bullet centre sits one diameter above the line's baseline; for
        // example, baseline 40 and radius 3 give y 34. Without a layout, the bullet is centred
        // between top and bottom.
        val yPos: Float = if (layout != null) {
            val line = layout.getLineForOffset(start)
            val baseline2 = layout.getLineBaseline(line)
            baseline2 - bulletRadius * 2f
        } else {
            (top + bottom) / 2f
        }

        // dir is +1 or -1 for the text direction, so the centre lies one radius inside the margin
        // edge on either side.
        val xPos = (x + dir * bulletRadius).toFloat()

        if (canvas.isHardwareAccelerated) {
            if (this.bulletPath == null) {
                bulletPath = Path().apply { addCircle(0f, 0f, bulletRadius.toFloat(), Path.Direction.CW) }
            }
            canvas.save()
            canvas.translate(xPos, yPos)
            val path = bulletPath
            if (path != null) canvas.drawPath(path, paint)
            canvas.restore()
        } else {
            canvas.drawCircle(xPos, yPos, bulletRadius.toFloat(), paint)
        }

        paint.style = prevStyle
    }

    /**
     * The margin is the bullet diameter plus the gap; with a radius of 3 px and a gap of 16 px,
     * that is 22 px.
     */
    override fun getLeadingMargin(first: Boolean): Int = (2 * bulletRadius) + gapWidth

    companion object {
        /**
         * Parse `<ul><li>...</li></ul>` HTML and return the list text with bullets positioned using [BulletMarginSpan].
         *
         * @param listSource HTML source.
         * @return List text without trailing line breaks.
         */
        fun fromHtmlToList(listSource: String): CharSequence {
            val spanned: Spanned = Html.fromHtml(
                listSource,
                Html.FROM_HTML_MODE_COMPACT,
                null,
                BulletTagHandler()
            )
            val ssb = SpannableStringBuilder(spanned)
            // Each BulletSpan is replaced with this span over the same range, so the custom radius
            // and gap apply.
            val bullets = ssb.getSpans(0, ssb.length, BulletSpan::class.java)

            for (bullet in bullets) {
                val start = ssb.getSpanStart(bullet)
                val end = ssb.getSpanEnd(bullet)
                ssb.removeSpan(bullet)
                ssb.setSpan(BulletMarginSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // Trailing line breaks are trimmed, including the one each closing li appends; input
            // made only of line breaks yields an empty string.
            var i = ssb.length - 1
            while (i >= 0 && ssb[i].toString() == "\n") i--
            return if (i >= 0) ssb.subSequence(0, i + 1) else ""
        }
    }
}
