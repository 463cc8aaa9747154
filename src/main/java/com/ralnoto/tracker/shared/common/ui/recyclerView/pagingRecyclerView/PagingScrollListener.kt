/*
 * Starts page loads when a list managed by a LinearLayoutManager scrolls near its loading end, and
 * keeps the owning PagingRecyclerView's progress footer in step. Scroll callbacks call
 * checkLoadMore. It first ends a pending load once the item count has grown or isMoreAvailable
 * returns false. It then starts a new load if none is pending and the visible range is within
 * threshold of the loading end. Subclasses supply isMoreAvailable and onLoadMore. While a load is
 * pending, onLoadMore is not called again.
 */
package com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.utils.ErrorReporter

abstract class PagingScrollListener(
    private val pagingView: PagingRecyclerView,
    private val reversed: Boolean,
    private val threshold: Int,
) : RecyclerView.OnScrollListener() {

    /**
     * Stays true from onLoadMore until the item count rises above lastItemCount.
     */
    private var loading = false
    private var lastItemCount: Int = 0

    abstract fun isMoreAvailable(): Boolean
    abstract fun onLoadMore()

    private fun shouldLoadMore(layoutManager: LinearLayoutManager): Boolean {
        // Reversed loads at the bottom. Example: 50 items, threshold 5 and last visible position
        // 45 give 45 + 5 >= 50, so it loads. Otherwise it loads at the top, once the first visible
        // position is at or below threshold.
        return if (reversed) {
            val itemCount = layoutManager.itemCount
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            (lastVisibleItem + threshold >= itemCount)
        } else {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            (firstVisibleItem <= threshold)
        }
    }

    private fun checkLoadMore(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val itemCount = layoutManager?.itemCount ?: 0

        if (loading) {
            // Example: lastItemCount 20 and 40 items now means the page arrived, so loading ends
            // and the footer is removed.
            if (itemCount > lastItemCount || !isMoreAvailable()) {
                loading = false
                lastItemCount = itemCount
                pagingView.removeProgressDecoration()
            }
        }

        if (loading || !isMoreAvailable()) {
            return
        }

        if (layoutManager == null) {
            ErrorReporter.logDebug("RecyclerViewPagingScrollListener: Layout Manager type not supported")
            return
        }
        if (shouldLoadMore(layoutManager)) {
            loading = true
            lastItemCount = itemCount
            pagingView.addProgressDecoration()
            onLoadMore()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Fires when the list can no longer scroll toward its loading end (1 means down, -1 means
        // up). This covers a list already at the edge, where no scroll distance is reported.
        if (!recyclerView.canScrollVertically(if (reversed) 1 else -1)) {
            checkLoadMore(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A positive dy means content moved up, that is, the user scrolled toward the bottom.
        val scrolledToLoadSide = if (reversed) dy > 0 else dy < 0
        if (!scrolledToLoadSide) {
            return
        }
        checkLoadMore(recyclerView)
    }

}
