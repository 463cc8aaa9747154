package com.ralnoto.tracker.legacy.view.viewpager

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

    private val context get() = RuntimeEnvironment.getApplication()

    private fun pagerWith(pages: Int) = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = pages
            override fun isViewFromObject(view: View, obj: Any) = view === obj
        }
    }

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
        assertEquals(0xff00ff00.toInt(), indicator.fillColor)
    }

    @Test(expected = IllegalStateException::class)
    fun aPagerWithoutAdapterIsRejected() {
        OffsetCirclePagerIndicator(context, Robolectric.buildAttributeSet().build()).setViewPager(ViewPager(context))
    }
}
