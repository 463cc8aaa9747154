/*
 * Builds pages for a looping pager: subclasses create each real page in createPage, and this
 * adapter maps pager positions to real indices, adds and removes views in the container, and
 * tracks live views per real index.
 */
package com.ralnoto.tracker.shared.common.ui.pager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Adapter implementing pager that can be scrolled infinitely. With more than one page, an extra
 * page is added at each end: position 0 shows the last page and position [pageCount] + 1 the first.
 */
abstract class LoopingPagerAdapter<T : View?>(
    protected val context: Context, private val pageCount: Int
) : PagerAdapter() {
    /**
     * Keyed by real index; one real page can have two live views at once, such as real page 0 at
     * positions 1 and pageCount + 1.
     */
    private val pageViews: MutableMap<Int, MutableList<T>> = LinkedHashMap()

    init {
        initPageViews()
    }

    private fun initPageViews() {
        for (i in 0 until pageCount) {
            pageViews[i] = ArrayList()
        }
    }

    /**
     * For pageCount 3, -1 gives 2 and 4 gives 1; pageCount must not be zero, since both branches
     * take it modulo.
     */
    fun getRealPosition(position: Int): Int {
        return if (position < 0) {
            (position + pageCount) % pageCount
        } else {
            position % pageCount
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        val v = view as T
        container.removeView(v)
        // For pageCount 3, position 0 maps to real index 2 and position 4 to 0, the same mapping
        // as instantiateItem.
        pageViews[getRealPosition(position - 1)]?.remove(v)
    }

    override fun getCount(): Int {
        return if (pageCount > 1) {
            pageCount + 2
        } else {
            pageCount
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var position = position
        // For pageCount 3, position 0 becomes 2, position 4 becomes 0, and positions 1 to 3 become
        // 0 to 2.
        if (position == 0) {
            position = pageCount - 1
        } else if (position == pageCount + 1) {
            position = 0
        } else {
            position = position - 1
        }
        val v = createPage(position)
        container.addView(v)
        val pageViews = pageViews[position]
        pageViews?.add(v)
        return v!!
    }

    protected abstract fun createPage(position: Int): T

    override fun isViewFromObject(view: View, anyObject: Any): Boolean {
        return view === anyObject
    }
}
