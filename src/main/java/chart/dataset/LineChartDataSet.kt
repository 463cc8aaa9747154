package chart.dataset

import app.chart.model.ChartEntry

/** The entries of one chart line and its label, independent of the chart library. */
data class LineChartDataSet(val values: List<ChartEntry>, val label: String?)
