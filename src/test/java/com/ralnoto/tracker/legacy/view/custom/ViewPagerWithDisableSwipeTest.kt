/*
 * Checks that the swipeEnabled attribute of ViewPagerWithDisableSwipe decides whether the pager
 * claims touches, and that swiping is on by default. The pager gets a three-page adapter because a
 * ViewPager ignores touches when it has no adapter or no pages.
 */
package com.ralnoto.tracker.legacy.view.custom

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import com.mitefen.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewPagerWithDisableSwipeTest {

    private fun pager(vararg attr: Pair<Int, String>): ViewPagerWithDisableSwipe {
        val builder = Robolectric.buildAttributeSet()
        attr.forEach { builder.addAttribute(it.first, it.second) }
        return ViewPagerWithDisableSwipe(RuntimeEnvironment.getApplication(), builder.build()).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = 3
                override fun isViewFromObject(view: View, obj: Any) = view === obj
            }
        }
    }

    /**
     * A single ACTION_DOWN at 10,10 is enough, because a ViewPager with swiping on claims the
     * gesture from its first event.
     */
    private fun down() = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)

    @Test
    fun swipeEnabledFalseIgnoresTouches() {
        val pager = pager(R.attr.swipeEnabled to "false")
        // Both the intercept path and the touch path must refuse; otherwise a parent's events or
        // the pager's own handling could still start a drag.
        assertFalse(pager.onInterceptTouchEvent(down()))
        assertFalse(pager.onTouchEvent(down()))
    }

    @Test
    fun swipeIsOnWhenTheAttributeIsAbsent() {
        assertTrue(pager().onTouchEvent(down()))
    }
}
