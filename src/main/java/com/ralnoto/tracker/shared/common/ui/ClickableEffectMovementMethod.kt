/*
 * Touch handler that gives clickable spans a pressed color while a finger is on them. On
 * ACTION_DOWN it finds the ClickableEffectSpan under the touch, marks it pressed and selects its
 * text. A move off that span releases the press. Any other action ends the gesture, and if the
 * press survived, LinkMovementMethod handles the event and fires the click on ACTION_UP. Spans
 * made by createEffectSpan read the pressed flag in updateDrawState to pick their color.
 */
package com.ralnoto.tracker.shared.common.ui

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt

object ClickableEffectMovementMethod : LinkMovementMethod() {

    /**
     * A single pressed span is shared by every TextView that uses this singleton. It is set on
     * ACTION_DOWN and cleared when the finger leaves it or the gesture ends.
     */
    private var pressedSpan: ClickableEffectSpan? = null

    /**  Returns a [ClickableEffectSpan] at given event coordinate or null if no span was found.  */
    private fun findSpanAt(textView: TextView, spannable: Spannable, event: MotionEvent): ClickableEffectSpan? {
        // Find a character offset at this event coordinates
        var x = event.x.toInt()
        var y = event.y.toInt()

        // Padding is subtracted and scroll added so x and y are in the coordinates of the text
        // layout, which is what getLineForVertical and getOffsetForHorizontal expect.
        x -= textView.totalPaddingLeft
        y -= textView.totalPaddingTop

        x += textView.scrollX
        y += textView.scrollY

        val layout = textView.layout
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())

        // Return a link clicked (if any) or null
        val spans = spannable.getSpans(offset, offset, ClickableEffectSpan::class.java)
        // Only the first span found at the offset is used.
        if (spans.isNotEmpty() && isOffsetInSpan(offset, spannable, spans[0])) return spans[0]
        return null
    }

    /**  Returns whether the character offset is within clickable span or not.  */
    private fun isOffsetInSpan(offset: Int, spannable: Spannable, span: Any) =
        offset >= spannable.getSpanStart(span) && offset <= spannable.getSpanEnd(span)

    abstract class ClickableEffectSpan(@ColorInt private val normalColor: Int, @ColorInt private val pressedColor: Int) : ClickableSpan() {
        private var pressed = false

        override fun updateDrawState(ds: TextPaint) {
            // The color is read each time the text is drawn, so setPressed only shows up on the
            // next redraw.
            ds.color = if (pressed) pressedColor else normalColor
            ds.isUnderlineText = false
        }

        fun setPressed(value: Boolean) {
            pressed = value
        }
    }

    private class ClickableEffectSpanImpl(private val action: () -> Unit, @ColorInt normalColor: Int, @ColorInt pressedColor: Int) :
        ClickableEffectSpan(normalColor, pressedColor) {

        override fun onClick(widget: View) {
            action.invoke()
        }
    }

    fun createEffectSpan(@ColorInt normalColor: Int, @ColorInt pressedColor: Int, onClick: () -> Unit): ClickableEffectSpan {
        return ClickableEffectSpanImpl(onClick, normalColor, pressedColor)
    }

    override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val span = findSpanAt(textView, spannable, event)
            pressedSpan = span
            span?.let {
                it.setPressed(true)
                Selection.setSelection(spannable, spannable.getSpanStart(it), spannable.getSpanEnd(it))
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val span = findSpanAt(textView, spannable, event)
            // Moving onto a different span, or off all spans, releases the press. Staying on the
            // same span keeps it.
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan!!.setPressed(false)
                pressedSpan = null
                Selection.removeSelection(spannable)
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan!!.setPressed(false)
                // Only a gesture whose press survived reaches LinkMovementMethod, which invokes
                // the span's onClick on ACTION_UP.
                super.onTouchEvent(textView, spannable, event)
            }
            pressedSpan = null
            Selection.removeSelection(spannable)
        }
        // Every event is reported as consumed.
        return true
    }
}
