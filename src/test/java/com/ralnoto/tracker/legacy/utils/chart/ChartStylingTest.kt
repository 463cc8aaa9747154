/*
 * Inflates the bar chart item layout inside a Robolectric activity and checks that its colours
 * come from the theme's styles: an accent background, a primary colour for the X label and the
 * primary text colour for the Y label.
 */
package com.ralnoto.tracker.legacy.utils.chart

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mitefen.R
import com.ralnoto.tracker.legacy.view.BarChartView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartStylingTest {

    // the chart styles come from the activity theme the manifest gives
    private val context = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Resolves the colour resource against the activity context, so values that depend on the
     * theme apply.
     */
    private fun color(res: Int) = ContextCompat.getColor(context, res)

    @Test
    fun aBarChartViewTakesItsColoursFromTheThemeStyles() {
        // The layout is inflated with no parent, so the view is not attached and its root layout
        // params are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.bar_chart_item, null) as BarChartView

        // the accent style's background drawable wins over its background colour, on the chart's parent
        assertEquals(color(R.color.base_accent), (view.background as ColorDrawable).color)
        // The X and Y labels get different text colours from their styles.
        assertEquals(color(R.color.base_primary), view.findViewById<TextView>(R.id.barChartLabelX).currentTextColor)
        assertEquals(color(R.color.base_text_primary), view.findViewById<TextView>(R.id.barChartLabelY).currentTextColor)
    }
}
