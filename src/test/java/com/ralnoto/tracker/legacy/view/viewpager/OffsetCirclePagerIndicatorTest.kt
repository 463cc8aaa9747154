/*
 * Drives OffsetCirclePagerIndicator with a real ViewPager and checks five things: the width set by
 * the radius attribute and page count, the fill colour, taps that step the pager, drawing on the
 * last page, and refusal of a pager without an adapter. pagerWith gives an adapter with a fixed
 * count and no real views. That is enough for the indicator to read the count and for currentItem
 * to be set.
 */
package com.ralnoto.tracker.legacy.view.viewpager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mitefen.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OffsetCirclePagerIndicatorTest {

    /**
     * A getter, so each use asks Robolectric for the current application instead of holding one
     * captured when the class was constructed.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    private fun pagerWith(pages: Int) = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = pages
            override fun isViewFromObject(view: View, obj: Any) = view === obj
        }
    }

    /**
     * Measures against AT_MOST 1000, so the indicator reports the width it wants rather than
     * filling the space it is offered.
     */
    private fun measuredWidth(indicator: OffsetCirclePagerIndicator): Int {
        val spec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST)
        indicator.measure(spec, spec)
        return indicator.measuredWidth
    }

    @Test
    fun radiusAndFillColorComeFromTheAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.radius, "10px")
            .addAttribute(R.attr.fillColor, "#ff00ff00")
            .build()
        val indicator = OffsetCirclePagerIndicator(context, attrs)
        // A looping adapter of 5 pages shows 3 dots: 3 * 20 + 2 gaps of 10 + 1.
        indicator.setViewPager(pagerWith(5))

        assertEquals(81, measuredWidth(indicator))
        // fillColor is a signed Int, hence toInt on the ARGB literal.
        assertEquals(0xff00ff00.toInt(), indicator.fillColor)
    }

    private fun indicatorOn(pager: ViewPager) =
        OffsetCirclePagerIndicator(context, Robolectric.buildAttributeSet().build()).apply {
            setViewPager(pager)
            // Lays the view out 300 wide, so its thirds split at 100 and 200 for the taps below.
            layout(0, 0, 300, 20)
        }

    private fun tap(view: View, x: Float) {
        // A down followed by an up at the same x makes a tap; y 5 lies inside the 20 pixel height.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5f, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5f, 0))
    }

    @Test
    fun tapsOnTheOuterThirdsMoveOneDot() {
        val pager = pagerWith(5)
        val indicator = indicatorOn(pager)
        pager.currentItem = 2

        // 250 falls in the right third and moves one page forward from 2 to 3; 50 falls in the
        // left third and moves back to 2.
        tap(indicator, 250f)
        assertEquals(3, pager.currentItem)
        tap(indicator, 50f)
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun drawingOnTheLastPageLeavesThePagerThere() {
        val pager = pagerWith(5)
        val indicator = indicatorOn(pager)
        // The last page mirrors the first real page; the dot is drawn on the last slot.
        pager.currentItem = 4

        // Draws into a 300 by 20 bitmap; the test only checks that drawing leaves the pager on
        // page 4.
        indicator.draw(Canvas(Bitmap.createBitmap(300, 20, Bitmap.Config.ARGB_8888)))

        assertEquals(4, pager.currentItem)
    }

    @Test(expected = IllegalStateException::class)
    fun aPagerWithoutAdapterIsRejected() {
        // setViewPager with an adapterless ViewPager must throw IllegalStateException.
        OffsetCirclePagerIndicator(context, Robolectric.buildAttributeSet().build()).setViewPager(ViewPager(context))
    }
}
