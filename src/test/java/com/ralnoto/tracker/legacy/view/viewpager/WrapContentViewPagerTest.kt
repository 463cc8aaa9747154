/*
 * Checks that WrapContentViewPager measures to the height of the page passed to updateHeight plus
 * its vertical padding, and that it takes the full AT_MOST bound before any page is given.
 */
package com.ralnoto.tracker.legacy.view.viewpager

import android.view.View
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WrapContentViewPagerTest {

    private fun heightOf(pager: WrapContentViewPager): Int {
        pager.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST))
        return pager.measuredHeight
    }

    @Test
    fun theHeightFollowsThePageGivenToUpdateHeight() {
        val context = RuntimeEnvironment.getApplication()
        val pager = WrapContentViewPager(context).apply { setPadding(0, 5, 0, 5) }
        // No page has been given yet, so the AT_MOST limit of 1000 is the measured height.
        assertEquals(1000, heightOf(pager))

        pager.updateHeight(View(context).apply { minimumHeight = 120 })
        // A minimum height of 120 plus 5 padding at the top and 5 at the bottom gives 130.
        assertEquals(130, heightOf(pager))
    }
}
