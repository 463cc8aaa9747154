/*
 * Wraps a ViewPager's page-change events for a looping adapter whose count has one extra page at
 * each end. It starts the pager on position 1 and passes scroll and selection events to the
 * registered listener with positions shifted down by one. After each selection it schedules a
 * delayed, unanimated jump from an end page to its matching real page, and only one such jump is
 * pending at a time.
 */
package com.ralnoto.tracker.shared.common.ui.pager

import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

class LoopPageChangeListener(private val viewPager: ViewPager) : OnPageChangeListener {
    private var listener: OnPageChangeListener? = null

    /**
     * Pending jump from an extra end page to the matching real page, run after [resetDelayMs].
     */
    private var resetRunnable: Runnable? = null
    private val resetDelayMs: Long = 300L

    init {
        // Position 1 is the first real page, because position 0 is the extra copy at the start.
        viewPager.setCurrentItem(1, false)
    }

    private fun wrapPosition(position: Int) {
        val pagerAdapter = viewPager.adapter ?: return
        // For example, 3 real pages give an adapter count of 5, so count is 4: selecting 0 jumps
        // to 3, the last real page, and selecting 4 jumps to 1.
        val count = pagerAdapter.count - 1
        if (position == 0) {
            viewPager.setCurrentItem(count - 1, false)
        } else if (position == count) {
            viewPager.setCurrentItem(1, false)
        }
    }

    private fun scheduleWrapCheck(position: Int) {
        cancelPendingWrap()
        val runnable = Runnable {
            wrapPosition(position)
            resetRunnable = null
        }
        resetRunnable = runnable
        // The jump runs 300 ms after the selection instead of inside the callback.
        viewPager.postDelayed(runnable, resetDelayMs)
    }

    private fun dispatchPageScrollStateChanged(state: Int) {
        if (listener != null) {
            listener!!.onPageScrollStateChanged(state)
        }
    }

    private fun dispatchPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (listener != null) {
            // The shift gives the listener real indices, so the extra end pages arrive as -1 and
            // pageCount.
            listener!!.onPageScrolled(
                position - 1,
                positionOffset,
                positionOffsetPixels
            )
        }
    }

    private fun dispatchPageSelected(position: Int) {
        if (listener != null) {
            listener!!.onPageSelected(position - 1)
        }
    }

    /**
     * Removes the pending check; at most one is pending, as scheduling cancels the earlier one.
     */
    fun cancelPendingWrap() {
        viewPager.removeCallbacks(resetRunnable)
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        this.listener = listener
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
        dispatchPageScrolled(position, offset, offsetPixels)
    }

    override fun onPageSelected(position: Int) {
        scheduleWrapCheck(position)
        dispatchPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        dispatchPageScrollStateChanged(state)
    }
}
