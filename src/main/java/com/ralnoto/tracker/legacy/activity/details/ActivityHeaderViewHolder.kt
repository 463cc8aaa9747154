/*
 * Draws the header of the activity details list: a bar chart with one bar position per day of the
 * chosen period, plus two axis labels. bind sets the labels and builds bar data day by day from
 * the history items. It then tunes the left Y axis for the empty case, installs a date formatter
 * on the X axis, highlights the latest bar and animates. Fixed-length periods end now, and custom
 * periods carry their own start and end.
 */
package com.ralnoto.tracker.legacy.activity.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.mitefen.R
import com.ralnoto.tracker.legacy.TimePeriod
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory
import com.ralnoto.tracker.legacy.utils.chart.ChartHighlighter
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler
import com.ralnoto.tracker.legacy.utils.chart.DateAxisFormatter
import com.ralnoto.tracker.legacy.utils.chart.TextColorStyler
import java.util.Calendar
import java.util.Date
import kotlin.math.max

class ActivityHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val barChart = view.findViewById<BarChart>(R.id.barChart)
    private val xLabel = view.findViewById<TextView>(R.id.xLabelTv)
    private val yLabel = view.findViewById<TextView>(R.id.yLabelTv)

    /**
     * Styling runs once per holder, not on every bind.
     */
    init {
        ChartViewStyler.styleBarChart(barChart)
        TextColorStyler.setValueColor(xLabel)
        TextColorStyler.setLabelColor(yLabel)
    }

    fun bind(uiModel: ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel) {
        xLabel.setText(uiModel.xLabel)
        yLabel.setText(uiModel.yLabel)

        val data = buildChartData(uiModel)
        val yAxis = barChart.getAxis(YAxis.AxisDependency.LEFT)


        // Axis settings persist on a reused holder, so both branches set them. With no items, the
        // maximum is fixed to yMaxDefault when one is given and the top label is hidden; otherwise
        // the maximum goes back to automatic.
        if (uiModel.items.isEmpty()) {
            uiModel.yMaxDefault?.let { yAxis.axisMaximum = it.toFloat() }
            yAxis.setDrawTopYLabelEntry(false)
        } else {
            yAxis.resetAxisMaximum()
            yAxis.setDrawTopYLabelEntry(true)
        }

        // Built from the same start time as buildChartData, so bar index 0 is the period's first
        // day.
        barChart.xAxis.valueFormatter =
            DateAxisFormatter(getStartMillis(uiModel.periodChooser), itemView.resources)
        barChart.data = data
        ChartHighlighter.highlightLatest(barChart, data, R.layout.chart_marker_view)

        // Replays a one-second rise of the bars on every bind.
        barChart.animateY(1000)
    }

    /**
     * Walks the days from start to end inclusively, with startCalendar beginning on the start day
     * and advancing one day per step. Each item whose date falls on that day adds a bar at the
     * day's index. If daysBetween gives 6, indices 0 to 6 yield seven positions.
     */
    private fun buildChartData(model: ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel): BarData {
        val startMillis = getStartMillis(model.periodChooser)
        val endMillis = getEndMillis(model.periodChooser)


        val entries = mutableListOf<BarEntry>()

        val calendar = Calendar.getInstance()
        // Epoch calendar, passed with every item date to parseCalendarOr.
        calendar.time = Date(0L)
        val startCalendar = Calendar.getInstance()
        startCalendar.time = Date(startMillis)

        val days = DateUtil.daysBetween(startMillis, endMillis)




        (0..days).forEachIndexed { index, _ ->
            val xVal = index.toFloat()

            model.items.filter {
                if (it.value == null && it.value == 0f) false else true
            }.forEach {

                val entryCal = DateUtil.parseCalendarOr(it.date, calendar)


                if (DateUtil.isSameDay(entryCal, startCalendar)) {
                    val value = it.value ?: return@forEach
                    entries.add(BarEntry(xVal, value.toFloat()))
                }

            }

            // Example: on day 0 with no match there are 0 entries, and 0 <= 0, so x=0 gets a zero
            // bar. If day 1 then matches, there are 2 entries, and 2 > 1, so no padding is added.
            val currentEntriesCount = entries.size

            val remainedValue = xVal

            // Days without a matching entry get a zero-height bar.
            if (currentEntriesCount <= remainedValue) {
                entries.add(BarEntry(xVal, 0f))
            }
            startCalendar.add(Calendar.DATE, 1)
        }

        return ChartDataFactory.createBarDataWithTextSize(itemView.context, ArrayList(entries), 12f)
    }

    /**
     * Fixed-length periods start at the start of the day defaultDays ago, with negative counts
     * raised to 0. Custom periods use their own start, and any other period gives 0.
     */
    private fun getStartMillis(period: TimePeriod): Long {
        return when (period) {
            TimePeriod.TODAY, TimePeriod.WEEK, TimePeriod.MONTH ->
                DateUtil.startOfDayMillisAgo(max(0, period.defaultDays))

            TimePeriod.CUSTOM -> period.startMillis
            else -> 0L
        }
    }

    private fun getEndMillis(period: TimePeriod): Long {
        return when (period) {
            TimePeriod.TODAY, TimePeriod.WEEK, TimePeriod.MONTH -> System.currentTimeMillis()
            TimePeriod.CUSTOM -> period.endMillis
            else -> 0L
        }
    }

    companion object {
        fun create(parent: ViewGroup): ActivityHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activities_details_header_item_layout, parent, false)
            return ActivityHeaderViewHolder(view)
        }
    }
}
