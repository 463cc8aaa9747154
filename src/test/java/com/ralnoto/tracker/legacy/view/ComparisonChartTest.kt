/*
 * Checks the highlight drawing built on MPAndroidChart. HighlightBarRenderer draws each highlight
 * in the colour at the same index and draws nothing for sets with highlighting off.
 * ComparisonChart pairs each highlight with its own marker. A Canvas subclass records the colours
 * passed to drawRect, and a marker records the entries it receives.
 */
package com.ralnoto.tracker.legacy.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.ViewPortHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ComparisonChartTest {

    /**
     * A getter, so the application is fetched on each use rather than when the test class is
     * built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    private class RectColors : Canvas() {
        val colors = mutableListOf<Int>()
        override fun drawRect(rect: RectF, paint: Paint) {
            // Masking with 0xffffff keeps only the RGB bits, so the comparisons ignore any alpha
            // applied when drawing.
            colors += paint.color and 0xffffff
        }
    }

    private class RecordingMarker : IMarker {
        val entries = mutableListOf<Entry>()
        /**
         * A zero offset draws the marker right at the highlighted point.
         */
        override fun getOffset() = MPPointF(0f, 0f)
        override fun refreshContent(e: Entry, highlight: Highlight?) {
            entries += e
        }
        override fun draw(canvas: Canvas, posX: Float, posY: Float) {}
    }

    /**
     * Three bars at x 0, 1 and 2 with heights 5, 8 and 3, under an empty label.
     */
    private fun dataSet() = BarDataSet(listOf(BarEntry(0f, 5f), BarEntry(1f, 8f), BarEntry(2f, 3f)), "")

    private fun <T : BarChart> laidOut(chart: T, set: BarDataSet): T {
        chart.data = BarData(set)
        // Laying the chart out at 300 by 200 gives it a drawing area without a measure pass.
        chart.layout(0, 0, 300, 200)
        return chart
    }

    private fun rendererFor(chart: BarChart) =
        HighlightBarRenderer(chart, ChartAnimator(), ViewPortHandler()).apply {
            // Highlight i is drawn with colour i.
            setHighlightColors(intArrayOf(Color.RED, Color.BLUE))
        }

    @Test
    fun eachHighlightIsDrawnInItsOwnColour() {
        val chart = laidOut(BarChart(context), dataSet())
        val canvas = RectColors()

        // Each Highlight takes x, y and a data set index; both point at set 0.
        rendererFor(chart).drawHighlighted(canvas, arrayOf(Highlight(0f, 5f, 0), Highlight(2f, 3f, 0)))

        // Red comes first and blue second, following the order of the highlights.
        assertEquals(listOf(Color.RED and 0xffffff, Color.BLUE and 0xffffff), canvas.colors)
    }

    @Test
    fun setsWithHighlightingOffAndMissingColoursDrawNothing() {
        val off = dataSet().apply { isHighlightEnabled = false }
        val canvas = RectColors()
        rendererFor(laidOut(BarChart(context), off)).drawHighlighted(canvas, arrayOf(Highlight(0f, 5f, 0)))
        // With highlighting off for the set, nothing is drawn.
        assertEquals(emptyList<Int>(), canvas.colors)

        // Three highlights but two colours: the third fails and is dropped without crashing.
        val chart = laidOut(BarChart(context), dataSet())
        // The canvas is reused but still empty, so the count of 2 comes from this call alone.
        rendererFor(chart).drawHighlighted(canvas, arrayOf(Highlight(0f, 5f, 0), Highlight(1f, 8f, 0), Highlight(2f, 3f, 0)))
        assertEquals(2, canvas.colors.size)
    }

    @Test
    fun everyHighlightGetsItsOwnMarkerWithItsEntry() {
        val chart = laidOut(ComparisonChart(context, null), dataSet())
        val user = RecordingMarker()
        val average = RecordingMarker()

        // The three arrays are matched by index: the first highlight goes to the user marker, the
        // second to the average marker.
        chart.highlightWithMarkers(arrayOf(Highlight(0f, 5f, 0), Highlight(2f, 3f, 0)),
            intArrayOf(Color.RED, Color.BLUE), arrayOf(user, average))
        // Markers receive their entries only while the chart draws, so the chart is drawn onto a
        // bitmap canvas.
        chart.draw(Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)))

        assertEquals(listOf(0f), user.entries.map { it.x })
        assertEquals(listOf(2f), average.entries.map { it.x })
    }

    /**
     * One highlight with an empty marker array is expected to throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException::class)
    fun markerCountMustMatchTheHighlights() {
        laidOut(ComparisonChart(context, null), dataSet())
            .highlightWithMarkers(arrayOf(Highlight(0f, 5f, 0)), intArrayOf(Color.RED), arrayOf())
    }
}
