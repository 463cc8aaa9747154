/*
 * Checks that LoopingPagerAdapter builds a fresh view when the pager asks for a page after
 * destroying another, and that it adds that view to the container. createView is the only hook the
 * anonymous subclass supplies.
 */
package com.ralnoto.tracker.legacy.view.pager

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoopingPagerAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aPageIsCreatedAgainAfterThePagerDestroyedAnother() {
        // Three real pages: adapter positions 1, 2 and 3 show real pages 0, 1 and 2.
        val adapter = object : LoopingPagerAdapter<View>(context, 3) {
            override fun createView(position: Int) = View(context)
        }
        val container = FrameLayout(context)
        // Position 1 is instantiated and destroyed first, so position 2 is requested after a view
        // has already been removed from the container.
        adapter.destroyItem(container, 1, adapter.instantiateItem(container, 1))

        val page = adapter.instantiateItem(container, 2)

        // The destroyed page left the container empty, so the new page must be its first child.
        assertSame(page, container.getChildAt(0))
    }
}
