/*
 * A text view that reports text size changes, plus a group that keeps registered views at the
 * smallest size any of them reaches. Each view compares its size against the last size seen in
 * onDraw and notifies its listener. The group installs that listener on every registered view and
 * pushes a new minimum to the others as a single preset auto-size value.
 */
package com.ralnoto.tracker.shared.common.ui.customViews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import java.lang.ref.WeakReference

class SameSizeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Starts at the initial size, so nothing is reported until the size actually changes.
     */
    private var lastTextSize = textSize

    private var listener: OnTextSizeChangedListener? = null

    interface OnTextSizeChangedListener {
        fun onTextSizeChanged(view: SameSizeTextView, size: Float)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The check runs after drawing, once auto-sizing has settled, so each change is reported
        // once.
        if (lastTextSize != textSize) {
            textSize.let {
                lastTextSize = it
                listener?.onTextSizeChanged(this, it)
            }
        }
    }

    /**
     * Only one listener is held, so registering with a group replaces any earlier one.
     */
    fun setOnTextSizeChangedListener(listener: OnTextSizeChangedListener?) {
        this.listener = listener
    }

    class SizeSyncGroup {

        /**
         * MAX_VALUE makes the first reported size the minimum.
         */
        private var minTextSize = Float.MAX_VALUE

        /**
         * Weak references let registered views be collected. Cleared references are skipped but
         * stay in the set.
         */
        private val views = HashSet<WeakReference<TextView>>()

        fun register(sameSizeTextView: SameSizeTextView) {
            views += WeakReference<TextView>(sameSizeTextView)

            sameSizeTextView.setOnTextSizeChangedListener(object : OnTextSizeChangedListener {
                override fun onTextSizeChanged(view: SameSizeTextView, size: Float) {
                    // Only shrinking matters. For views at 20 and 16 px, a report of 16 sets the
                    // minimum to 16 and moves the 20 px view down to 16, while later growth is
                    // ignored.
                    if (size < minTextSize) {
                        minTextSize = size
                        views.forEach { viewRef ->
                            viewRef.get()?.let { v ->
                                if (v == sameSizeTextView) return@let
                                if (v.textSize > minTextSize)
                                    // toInt truncates, so a minimum of 15.7 px is applied as 15
                                    // px.
                                    TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(v, intArrayOf(minTextSize.toInt()), TypedValue.COMPLEX_UNIT_PX)
                            }
                        }
                    }
                }
            })
        }
    }
}
