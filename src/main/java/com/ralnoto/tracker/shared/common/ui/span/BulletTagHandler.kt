package com.ralnoto.tracker.shared.common.ui.span

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.BulletSpan

import org.xml.sax.XMLReader

/**
 * BulletTagHandler
 * Purpose:
 *  Handle list item tags to attach a bullet marker and later replace it with a bullet span.
 *
 * How This Works:
 *  An opening `li` tag places a [BulletMarker] at the end of the output. The
 *  closing `li` tag appends a line break and replaces the marker with a
 *  [BulletSpan] over the item's text.
*/
class BulletTagHandler : Html.TagHandler {

    class BulletMarker

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (tag == "li" && opening) {
            // A zero-length marker at the current end records where the item's text begins.
            output.setSpan(BulletMarker(), output.length, output.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (tag == "li" && !opening) {
            // The line break is appended before the span is set, so the bullet span includes it.
            output.append("\n")
            val markers = output.getSpans(0, output.length, BulletMarker::class.java)
            // The marker is the last of all markers; if there is none, no
            // bullet is added.
            val marker = markers.lastOrNull()
            if (marker != null) {
                val start = output.getSpanStart(marker)
                output.removeSpan(marker)
                // A BulletSpan is set only when the range is non-empty.
                if (start != output.length) {
                    output.setSpan(BulletSpan(), start, output.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
