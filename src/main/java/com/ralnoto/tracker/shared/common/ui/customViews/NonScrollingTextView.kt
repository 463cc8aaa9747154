/*
 * A text view that ignores every scrollTo request, so its content stays unscrolled.
 */
package com.ralnoto.tracker.shared.common.ui.customViews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class NonScrollingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    override fun scrollTo(x: Int, y: Int) {
        // Fully disable scrolling
    }
}
