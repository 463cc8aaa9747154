package app.ui.util

import android.content.res.Resources

/** Converts dp to pixels with the display density, keeping fractions. */
fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

@JvmName("dpToPxOf")
fun Float.dpToPx(): Float = dpToPx(this)
