/*
 * Converts between MPAndroidChart line data (Entry, LineDataSet, LineData) and the app's chart
 * model element by element, so the chart view can take and return app-model data.
 */
package com.ralnoto.tracker.shared.common.charts.mpChart.lineChart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import app.chart.model.ChartEntry
import com.ralnoto.tracker.shared.core.chart.model.dataset.LineChartData
import chart.dataset.LineChartDataSet

object ChartDataMapper {

    private fun toChartEntry(entry: Entry): ChartEntry {
        return ChartEntry(entry.x, entry.y, entry.icon)
    }

    private fun toChartDataSet(dataSet: LineDataSet): LineChartDataSet {
        return LineChartDataSet(dataSet.values.map {
            toChartEntry(it)
        }, dataSet.label)
    }

    /**
     * The payload in chartEntry.data is carried into the Entry, where the timeline marker reads it
     * as a date.
     */
    fun toEntry(chartEntry: ChartEntry): Entry {
        return Entry(chartEntry.x, chartEntry.y, chartEntry.icon, chartEntry.data)
    }

    fun toLineDataSet(chartDataSet: LineChartDataSet): LineDataSet {
        return LineDataSet(chartDataSet.values.map {
            toEntry(it)
        }, chartDataSet.label)
    }

    /**
     * Every data set in lineData must be a LineDataSet, or the cast throws ClassCastException.
     */
    fun toChartData(lineData: LineData): LineChartData {
        return LineChartData(dataSets = lineData.dataSets.map {
            toChartDataSet(it as LineDataSet) })
    }
}
