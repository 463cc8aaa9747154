package app.core.shared.ui.common

import android.content.res.Resources
import kotlin.math.roundToInt

/** Converts dp to whole pixels with the display density. */
fun dpToPxInt(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

@JvmName("dpToPxIntOf")
fun Int.dpToPxInt(): Int = dpToPxInt(this)
