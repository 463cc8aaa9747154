/*
 * A text view that wraps onto two or more lines under an at-most width spec. It shrinks its
 * measured width to its widest line, which removes blank space beside the longest line.
 */
package com.ralnoto.tracker.shared.common.ui.customViews

import android.content.Context
import android.text.Layout
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import kotlin.math.ceil

class AccurateWidthMultilineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0) :
        AppCompatTextView(context, attrs, def) {

    /**
     * Returns the widest line's width, or 0 when there are no lines.
     */
    private fun Layout.maxLineWidth(): Float {
        return (0 until this.lineCount).map { this.getLineWidth(it) }.maxOrNull() ?: 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val myLayout = layout
        // Single-line text already measures to its content width, so only multi-line layouts are
        // adjusted.
        if (myLayout != null && myLayout.lineCount >= 2) {
            var newWidth = measuredWidth

            // Only AT_MOST has this bit set. EXACTLY and UNSPECIFIED widths are left unchanged.
            if (MeasureSpec.getMode(widthMeasureSpec) and MeasureSpec.AT_MOST != 0) {
                // For a layout 300 px wide whose widest line is 241.3 px, ceil gives 242, so the
                // width shrinks by 58.
                val emptySpace = myLayout.width - ceil(myLayout.maxLineWidth()).toInt()
                newWidth -= emptySpace
            }


            setMeasuredDimension(newWidth, measuredHeight)
        }
    }
}
