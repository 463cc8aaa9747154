/*
 * Draws one timeline page as a line chart of dated integer values, with date labels on the x axis
 * and a round badge on today's point. newInstance stores the HsTimelineUiModel and an optional x
 * label count in the fragment arguments. onCreateView injects dependencies, inflates the chart and
 * passes those arguments to renderChart. renderChart turns each point into a ChartEntry and a
 * matching label, then sets the label formatter, the optional label count and a padded y range on
 * HsTimelineChart. createDayBadge draws the badge bitmap.
 */
package com.ralnoto.tracker.shared.features.hsTimeline

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralnoto.tracker.legacy.common.ThemeManager
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.mitefen.R
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart
import app.chart.model.ChartEntry
import app.ui.util.dpToPx
import app.di.factory.AppComponent
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject

class HsTimelineFragment : Fragment() {
    @Inject
    lateinit var viewModelFactory: app.theme.ThemeManager
    /**
     * Bound in onCreateView before renderChart runs, and renderChart depends on it, so renderChart
     * must not run earlier.
     */
    private lateinit var timelineChart: HsTimelineChart
    /**
     * Lazy so getString runs only once the fragment is attached; the pattern is the best fit for
     * the hs_timeline_date_format skeleton in AppLocale's locale.
     */
    private val dateLabelSDF: SimpleDateFormat by lazy {
        SimpleDateFormat(
            DateFormat.getBestDateTimePattern(
                AppLocale.getLocale(),
                getString(R.string.hs_timeline_date_format)
            ), AppLocale.getLocale()
        )
    }
    /**
     * Captured when the fragment object is created and never updated, so "today" means the day of
     * creation.
     */
    private val calendar = Calendar.getInstance()

    companion object {
        private const val KEY_UI_MODEL = "KEY_UI_MODEL"
        private const val KEY_X_LABEL_COUNT = "KEY_X_LABEL_COUNT"

        // The label count is stored only when given; onCreateView treats a missing or non-positive
        // count as no count.
        fun newInstance(uiModel: HsTimelineUiModel, xLabelCount: Int? = null): HsTimelineFragment {
            return HsTimelineFragment().apply {
                val bundle = Bundle(1)
                bundle.putSerializable(KEY_UI_MODEL, uiModel)
                if (xLabelCount != null) {
                    bundle.putInt(KEY_X_LABEL_COUNT, xLabelCount)
                }
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The application must implement AppComponent, or this cast throws.
        val appContext = requireActivity().applicationContext as AppComponent
        appContext.injector().injectTrackersScreen(this)

        val view = inflater.inflate(R.layout.hsTimelineChart, container, false)
        // getInt returns 0 for a missing key, so takeIf drops it. Because renderChart returns
        // Unit, the elvis branch runs only when the count is missing or not positive.
        timelineChart = view.findViewById<HsTimelineChart>(R.id.hsTimelineChart)
        (arguments?.getSerializable(KEY_UI_MODEL) as? HsTimelineUiModel)?.let { uiModel ->
            arguments?.getInt(KEY_X_LABEL_COUNT)?.takeIf { it > 0 }?.let { xLabelCount ->
                renderChart(uiModel, xLabelCount)
            }
                ?: renderChart(uiModel)
        }
        return view
    }

    /**
     * A null model or an empty values list leaves the chart as inflated.
     */
    private fun renderChart(uiModel: HsTimelineUiModel?, xLabelCount: Int? = null) {
        uiModel ?: return

        if (uiModel.values.isNotEmpty()) {
            val entries = ArrayList<ChartEntry>()
            val labels = ArrayList<String>()

            // X is the list index, not the date, so points are evenly spaced even across date
            // gaps; labels gets one entry per point in the same order, so label i belongs to x =
            // i.
            uiModel.values.forEachIndexed { index, pointUiModel ->
                if (DateUtil.isSameDayAsDate(calendar, pointUiModel.date)) {
                    labels.add(getString(R.string.today))
                    entries.add(
                        ChartEntry(
                            x = index.toFloat(),
                            y = pointUiModel.value.toFloat(),
                            icon = createDayBadge(pointUiModel.value),
                            data = pointUiModel.date
                        )
                    )
                } else {
                    labels.add(dateLabelSDF.format(pointUiModel.date))
                    entries.add(
                        ChartEntry(
                            x = index.toFloat(),
                            y = pointUiModel.value.toFloat(),
                            data = pointUiModel.date
                        )
                    )
                }
            }
            timelineChart.xAxisValueFormatter =
                HsTimelineChart.LabelValueFormatter().apply { this.labels = labels }

            val values = uiModel.values.map { it.value }
            // Pads the range by 10% each way and clamps it to 0..1000. Values from 400 to 800 give
            // an axis from 360 to 880, and a top value of 950 gives 1045, capped to 1000.
            val yAxisMax =
                (values.maxOrNull()?.times(1.1f) ?: 1000f).coerceAtMost(1000f)
            val yAxisMin =
                (values.minOrNull()?.times(0.9f) ?: 0f).coerceAtLeast(0f)

            // Without a count the chart keeps whatever label count it already has.
            if (xLabelCount != null) {
                timelineChart.xAxisLabelCount = xLabelCount
            }
            timelineChart.setAxisRange(yAxisMin, yAxisMax, *entries.toTypedArray())
        }
    }

    /**
     * Returns a square bitmap of 28 dp holding a circle in the theme's primary color with the
     * value centred in white.
     */
    private fun createDayBadge(value: Int): Drawable {
        // Create the bitmap with the desired size
        val dpSize = 28
        val bitmapSize = dpToPx(dpSize.toFloat()).toInt()
        val bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Draw the background circle
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = ThemeManager.getPrimaryColor(requireContext())
        // The radius is half the bitmap height, so the circle fills the square edge to edge.
        canvas.drawCircle(
            bitmap.width / 2.0f,
            bitmap.height / 2.0f,
            bitmap.height / 2.0f,
            backgroundPaint
        )

        val textPaint = Paint()
        textPaint.style = Paint.Style.FILL
        textPaint.color = Color.WHITE
        // Set in pixels, not converted from dp.
        textPaint.textSize = 28f // Set text size
        textPaint.textAlign = Paint.Align.CENTER

        // The y argument is the text baseline, so adding half the text size to the centre and
        // lifting by 4 px places the digits near the middle of the circle.
        canvas.drawText(
            value.toString(),
            bitmap.width / 2.0f,
            bitmap.height / 2.0f + textPaint.textSize / 2 - 4f,
            textPaint
        )


        // Built with the fragment's resources so the drawable gets the display density.
        return BitmapDrawable(resources, bitmap)
    }
}
