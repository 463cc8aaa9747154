/*
 * Maps a LineChartDataSet to MPAndroidChart's LineDataSet and back. It checks that labels and
 * values survive both ways, and that each entry's data object reaches the chart but is dropped on
 * the way back.
 */
package com.ralnoto.tracker.shared.common.charts.mpChart.lineChart

import app.chart.model.ChartEntry
import chart.dataset.LineChartDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class ChartDataMapperTest {

    @Test
    fun entriesTravelToTheChartWithTheirDataButComeBackWithoutIt() {
        val date = Date(0)
        val dataSet = ChartDataMapper.toLineDataSet(LineChartDataSet(listOf(ChartEntry(1f, 700f, data = date)), "hs"))
        assertEquals("hs", dataSet.label)
        assertEquals(date, dataSet.values[0].data)

        // The second data set is built directly with MPAndroidChart classes and still maps back,
        // in order after the first.
        val back = ChartDataMapper.toChartData(LineData(dataSet, LineDataSet(listOf(Entry(2f, 3f)), "other")))
        assertEquals(listOf("hs", "other"), back.dataSets.map { it.label })
        assertEquals(ChartEntry(1f, 700f), back.dataSets[0].values[0])
        assertNull(back.dataSets[0].values[0].data)
    }
}
