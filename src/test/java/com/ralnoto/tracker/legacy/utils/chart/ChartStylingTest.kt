package com.ralnoto.tracker.legacy.utils.chart

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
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

    private fun color(res: Int) = ContextCompat.getColor(context, res)

    @Test
    fun aBarChartViewTakesItsColoursFromTheThemeStyles() {
        val view = LayoutInflater.from(context).inflate(R.layout.bar_chart_item, null) as BarChartView

        // the accent style's background drawable wins over its background colour, on the chart's parent
        assertEquals(color(R.color.base_accent), (view.background as ColorDrawable).color)
        assertEquals(color(R.color.base_primary), view.findViewById<TextView>(R.id.barChartLabelX).currentTextColor)
        assertEquals(color(R.color.base_text_primary), view.findViewById<TextView>(R.id.barChartLabelY).currentTextColor)
    }

    @Test
    fun stackLabelsPickTheTwoColourStyleBeforeHourFormatting() {
        val entries = arrayListOf(BarEntry(0f, floatArrayOf(1f, 2f)))
        val stacked = ChartDataFactory.createStackedBarData(context, entries, true, arrayOf("deep", "light"))
            .getDataSetByIndex(0) as BarDataSet
        assertEquals(listOf(color(R.color.base_accent), color(R.color.base_bar)), stacked.colors)
        assertEquals(0f, stacked.barBorderWidth, 0f)

        val bordered = ChartDataFactory.createStackedBarData(context, entries, true, null).getDataSetByIndex(0) as BarDataSet
        assertEquals(listOf(color(R.color.base_bar)), bordered.colors)
        assertEquals(1f, bordered.barBorderWidth, 0f)
        assertEquals(color(R.color.base_divider), bordered.barBorderColor)
    }
}
