/*
 * Holds one chart point with x and y coordinates, an optional icon and an attached payload.
 */
package app.chart.model

import android.graphics.drawable.Drawable

data class ChartEntry(
    val x: Float,
    val y: Float,
    val icon: Drawable? = null,
    val data: Any? = null
)
