/*
 * Checks that ScrollPaginator asks once for the next page when the list nears its end. The test
 * uses a RecyclerView of fixed-height rows that is measured and laid out by hand, because it is
 * not attached to a window. The callback records each requested URL and total, so the asserts can
 * count the requests.
 */
package com.ralnoto.tracker.legacy.utils

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScrollPaginatorTest {

    /**
     * Each row is 100 px tall, so the 1000 px list shows about ten of the thirty rows at a time.
     */
    private class Rows(val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    private fun list(items: Int): RecyclerView {
        val context = RuntimeEnvironment.getApplication()
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = Rows(items)
            layOut()
        }
    }

    /**
     * An exact 500 by 1000 measure and layout stand in for the pass a window would run.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 500, 1000)
    }

    @Test
    fun asksOnceForTheNextPageNearTheEnd() {
        val recyclerView = list(30)
        val asked = mutableListOf<Pair<String, Int>>()
        val paginator = ScrollPaginator.attach(recyclerView, { next, total -> asked += next to total }, 1, false)
        paginator.setNextUrl("/moves?page=2")

        // At the top only the first rows are visible, so no page is requested.
        paginator.check()
        assertEquals(emptyList<Pair<String, Int>>(), asked)

        // Scrolling to the last row only takes effect after another layout pass, which also
        // updates the visible positions.
        recyclerView.scrollToPosition(29)
        recyclerView.layOut()
        paginator.check()
        // A second check while the first load is still running adds no request.
        paginator.check()
        assertEquals(listOf("/moves?page=2" to 29), asked)

        // After finishLoading, an empty next URL means there is no further page, so the count
        // stays at 1.
        paginator.finishLoading()
        paginator.setNextUrl("")
        paginator.check()
        assertEquals(1, asked.size)
    }
}
