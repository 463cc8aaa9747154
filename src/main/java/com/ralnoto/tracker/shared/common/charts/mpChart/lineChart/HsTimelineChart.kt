/*
 * Wraps an MPAndroidChart LineChart in a FrameLayout and exposes it through ChartOwner using
 * app-model entries. Construction injects the ThemeManager, inflates the layout, applies fixed
 * axis and marker settings and reads the colours. Each setData call converts ChartEntry values to
 * a styled LineDataSet, applies xAxisValueFormatter and xAxisLabelCount, and refreshes the chart.
 * Whole-number x steps let LabelValueFormatter pick labels by index, and TimelineMarkerView shows
 * the rounded y value and, if present, the date of a tapped point.
 */
package com.ralnoto.tracker.shared.common.charts.mpChart.lineChart

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.mitefen.R
import app.chart.model.ChartEntry
import com.ralnoto.tracker.shared.core.chart.model.dataset.LineChartData
import chart.dataset.LineChartDataSet
import chart.extensions.ChartOwner
import app.ui.util.dpToPx
import app.theme.ThemeManager
import app.di.factory.AppComponent
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlin.math.roundToInt

class HsTimelineChart @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ChartOwner<LineChart> {
    companion object

    @Inject
    lateinit var brandManager: ThemeManager

    override val chart: LineChart
    private val bottomOffset = 0

    @ColorInt
    private val lineColor: Int
    @ColorInt
    private val circleColor: Int
    @ColorInt
    private val circleHoleColor: Int
    @ColorInt
    private val transparentColor: Int

    /**
     * Injection must run before brandManager is read below, and inflation before findViewById;
     * configureChart needs chart assigned but none of the colours.
     */
    init {
        (context.applicationContext as AppComponent).injector().injectHsTimelineChart(this)
        inflate(context, R.layout.hs_timeline_chart, this)
        chart = findViewById(R.id.mpLineChart)
        configureChart()
        lineColor = brandManager.getDefaultColor(context)
        circleColor = brandManager.getDefaultColor(context)
        circleHoleColor = context.getColor(android.R.color.white)
        transparentColor = context.getColor(android.R.color.transparent)
    }

    /**
     * Runs on every setData, since each call builds a new LineDataSet.
     */
    private fun styleDataSet(dataSet: LineDataSet) {
        dataSet.color = lineColor
        dataSet.lineWidth = dpToPx(1f)
        dataSet.circleRadius = dpToPx(1.5f)
        dataSet.circleHoleRadius = dpToPx(1f)
        dataSet.setCircleColor(circleColor)
        dataSet.setDrawCircleHole(true)
        dataSet.circleHoleColor = circleHoleColor
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(false)
        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(false)
    }

    private fun configureChart() {
        val noDataText = chart.context.getString(R.string.no_chart_data_available)
        chart.setNoDataText(noDataText)
        chart.description.isEnabled = false
        chart.isDoubleTapToZoomEnabled = false
        chart.setDrawGridBackground(false)
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false
        chart.setLogEnabled(false)

        chart.axisLeft.isEnabled = true
        // Forces exactly 5 evenly spaced left-axis labels over a 0 to 1000 range, which
        // setAxisRange can replace.
        chart.axisLeft.setLabelCount(5, true)
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.axisMaximum = 1000f


        chart.axisLeft.enableGridDashedLine(7.5f, 7.5f, 0f)
        chart.axisLeft.setDrawAxisLine(false)

        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Granularity 1 keeps x labels on whole numbers, matching LabelValueFormatter's index
        // lookup.
        chart.xAxis.granularity = 1f
        chart.xAxis.labelCount = 7

        chart.marker = TimelineMarkerView(context, R.layout.hs_timeline_marker).apply {
            setChartView(chart)
        }
    }

    /**
     * Read on each setData, so a formatter assigned later takes effect only at the next setData.
     */
    var xAxisValueFormatter: LabelValueFormatter? = null

    /**
     * A null min or max leaves that bound unchanged; the entries are then shown with no data set
     * label.
     */
    override fun setAxisRange(min: Float?, max: Float?, vararg values: ChartEntry) {
        min?.let { chart.axisLeft.axisMinimum = it }
        // Assigns the field directly, so the maximum is not marked as a custom one
        max?.let { chart.axisLeft.mAxisMaximum = it }
        setData(null, *values)
    }

    override fun setData(s: String?, vararg vals: ChartEntry) {
        val dataset = ChartDataMapper.toLineDataSet(LineChartDataSet(vals.asList(), s))
        styleDataSet(dataset)
        val data = LineData(dataset)
        chart.xAxis.valueFormatter = xAxisValueFormatter
        chart.data = data
        chart.extraRightOffset = dpToPx(10f)
        chart.extraLeftOffset = dpToPx(5f)
        chart.extraTopOffset = dpToPx(5f)
        // The count is reset from xAxisLabelCount on every call and then capped at the number of
        // entries; e.g. the default 7 with 4 entries gives 4 labels.
        chart.xAxis.labelCount = xAxisLabelCount
        if (vals.size < chart.xAxis.labelCount) {
            chart.xAxis.labelCount = vals.size
        }
        // Makes the chart recompute from the new data and offsets.
        chart.notifyDataSetChanged()
    }

    /**
     * Takes effect only at the next setData call.
     */
    var xAxisLabelCount = 7

    /**
     * Builds a new app-model copy of the chart's current LineData on each read.
     */
    override val lineData: LineChartData
        get() {
            val legacyData = chart.lineData
            return ChartDataMapper.toChartData(legacyData)
        }

    override fun setValues(vararg values: ChartEntry) {
        setData(null, *values)
    }

    class TimelineMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

        private val hsValueTextView: TextView
        private val dateTextView: TextView

        /**
         * Uses the locale's preferred form of day, abbreviated month and year, fixed to the locale
         * current when the marker is created.
         */
        private val dateFormat = SimpleDateFormat(DateFormat.getBestDateTimePattern(AppLocale.getLocale(), "dd MMM yyyy"), AppLocale.getLocale())

        init {
            hsValueTextView = findViewById(R.id.hsTimelineMarkerHsValueTv)
            dateTextView = findViewById(R.id.hsTimelineMarkerDateTv)
        }

        /**
         * Centres the marker over the point and lifts it by its own height plus 20 pixels; e.g.
         * width 100, height 40 gives (-50, -60), with width / 2 as integer division.
         */
        override fun getOffset(): MPPointF = MPPointF((-(width / 2)).toFloat(), (-height).toFloat() - 20)

        /**
         * The y value is rounded to the nearest whole number (12.6 shows 13); if e.data is not a
         * Date, the date text keeps its previous content.
         */
        override fun refreshContent(e: Entry, highlight: Highlight?) {
            hsValueTextView.text = e.y.roundToInt().toString()
            (e.data as? Date)?.let {
                dateTextView.text = dateFormat.format(it)
            }
            super.refreshContent(e, highlight)
        }
    }

    class LabelValueFormatter : ValueFormatter() {

        /**
         * Must be assigned before the chart draws axis labels, or reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var labels: List<String>

        override fun getAxisLabel(value: Float, axis: AxisBase?): String {

            val labelList = labels
            // toInt truncates toward zero: 2.7 gives index 2 and -0.5 gives 0.
            val index = value.toInt()

            // Values outside the list give an empty label; with 3 labels, 3.0 and -1.0 both yield
            // "".
            if (index < 0 || index > labelList.lastIndex) {
                return ""
            }

            return labelList[index]
        }
    }
}
