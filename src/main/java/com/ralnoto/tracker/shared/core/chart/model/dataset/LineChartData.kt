package com.ralnoto.tracker.shared.core.chart.model.dataset

import chart.dataset.LineChartDataSet

/** The lines a line chart shows, independent of the chart library. */
data class LineChartData(val dataSets: List<LineChartDataSet>)
