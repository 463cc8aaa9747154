package chart.extensions

import app.chart.model.ChartEntry
import com.ralnoto.tracker.shared.core.chart.model.dataset.LineChartData

/** A view that owns a chart of type [T] and takes its values as library-independent entries. */
interface ChartOwner<T> {
    val chart: T

    val lineData: LineChartData

    /** Sets the value-axis range (null keeps a bound) and shows [values]. */
    fun setAxisRange(min: Float?, max: Float?, vararg values: ChartEntry)

    /** Shows [vals] as one data set labelled [s]. */
    fun setData(s: String?, vararg vals: ChartEntry)

    fun setValues(vararg values: ChartEntry)
}
