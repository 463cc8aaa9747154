package com.ralnoto.tracker.shared.common.ui

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

/**
 * Color for the enabled and pressed state, or defaultColor if no state entry matches.
 */
fun ColorStateList.colorForEnabledPressed(@ColorInt defaultColor: Int): Int {
    return getColorForState(
        intArrayOf(
            android.R.attr.state_enabled,
            android.R.attr.state_pressed
        ),
        defaultColor
    )
}
