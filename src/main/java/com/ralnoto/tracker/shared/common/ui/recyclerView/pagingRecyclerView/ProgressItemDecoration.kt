/*
 * Draws the paging progress bar as a footer under the last adapter item without adding it to the
 * adapter. getItemOffsets gives the last item extra bottom space equal to the bar's height plus
 * its top and bottom margins. onDrawOver paints the bar into that space whenever the last item is
 * visible. The bar is drawn directly onto the list's canvas, so its size comes from wherever it
 * was last laid out.
 */
package com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.utils.ErrorReporter

class ProgressItemDecoration(
    private val recyclerView: RecyclerView, private val progressBar: View,
) : RecyclerView.ItemDecoration() {

    // Reserves room below the last item for the progress bar
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)

        if (position == adapter.itemCount - 1) {
            val height = progressBar.height + ((progressBar.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            // Example: a bar height of 48 with top and bottom margins of 8 each gives a bottom
            // offset of 64.
            val bottom = height + ((progressBar.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            outRect.bottom = bottom
        } else {
            // Zeroing the other items clears the space from an item that is no longer last after
            // new items arrive.
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val adapter = recyclerView.adapter
        if (adapter == null) {
            ErrorReporter.logDebug("RecyclerViewProgressDecorator: adapter is null, cannot display progress")
            return
        }
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        val lastItem = layoutManager.findLastVisibleItemPosition()
        // Draws only when the last adapter item is on screen.
        if (adapter.itemCount > 0 && lastItem == (adapter.itemCount - 1)) {
            // The last child is taken as the last item's view. Example: a child bottom of 1000, a
            // child bottom margin of 0 and a bar top margin of 8 shift the canvas to y 1008.
            val lastChild = recyclerView.getChildAt(recyclerView.childCount - 1)
            c.save()
            c.translate(
                0f,
                (lastChild.bottom + ((lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + ((progressBar.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)).toFloat()
            )
            progressBar.draw(c)
            // Restoring undoes the translation so later drawing on this canvas uses unshifted
            // coordinates.
            c.restore()
        }
    }

}
