/*
 * Wraps a RecyclerView and a progress bar from its own layout, and keeps track of one paging
 * scroll listener and one progress decoration. A listener set before attachment is only stored;
 * onAttachedToWindow registers it. Each registration removes the listener before adding it, so
 * repeated attaches do not add it twice. The paging listener calls addProgressDecoration and
 * removeProgressDecoration to show and hide the loading footer.
 */
package com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.ralnoto.tracker.legacy.utils.ErrorReporter

class PagingRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var scrollListener: PagingScrollListener? = null
    private var progressDecoration: ProgressItemDecoration? = null

    /**
     * Failures during registration are reported rather than thrown, because this also runs inside
     * onAttachedToWindow.
     */
    private fun registerScrollListener() {
        try {
            scrollListener?.let {
                recyclerView.removeOnScrollListener(it)
                recyclerView.addOnScrollListener(it)
            }
        } catch (t: Throwable) {
            ErrorReporter.logException(t)
        }
    }

    fun removeProgressDecoration() {
        progressDecoration?.let {
            recyclerView.removeItemDecoration(it)
        }
    }

    fun addProgressDecoration() {
        // Removing the previous decoration first keeps at most one progress footer installed.
        removeProgressDecoration()
        val progressBar = findViewById<ProgressBar>(ViewIds.progressBar)
        progressDecoration = ProgressItemDecoration(recyclerView, progressBar).also {
            recyclerView.addItemDecoration(it)
        }
    }

    var onScrollListener: PagingScrollListener?
        get() = scrollListener
        set(value) {
            scrollListener = value
            if (isAttachedToWindow) {
                registerScrollListener()
            }
        }

    /**
     * The view is looked up by id on every access rather than cached.
     */
    val recyclerView: RecyclerView
        get() = findViewById<RecyclerView>(ViewIds.recyclerView)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerScrollListener()
    }

}
