package com.timehop.stickyheadersrecyclerview

import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickyRecyclerHeadersDecorationTest {

    /** Group ids of the header views drawn, in drawing order. */
    private val drawn = mutableListOf<Long>()

    private inner class HeaderView(context: Context) : View(context) {
        override fun onDraw(canvas: Canvas) {
            drawn += tag as Long
        }
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Items are 50 px high, headers 20 px; ids[i] is the header id of item i. */
    private inner class Adapter(private val ids: LongArray) : RecyclerView.Adapter<Holder>(),
        StickyRecyclerHeadersAdapter<Holder> {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50) })

        override fun onBindViewHolder(holder: Holder, position: Int) {}
        override fun getItemCount() = ids.size
        override fun getHeaderId(position: Int) = ids[position]
        override fun onCreateHeaderViewHolder(parent: ViewGroup) = Holder(HeaderView(parent.context))
        override fun onBindHeaderViewHolder(holder: Holder, position: Int) {
            holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20)
            holder.itemView.tag = ids[position]
        }
    }

    private fun list(ids: LongArray, height: Int): Pair<RecyclerView, StickyRecyclerHeadersDecoration> {
        val context = RuntimeEnvironment.getApplication()
        val adapter = Adapter(ids)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val decoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(decoration)
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 100, height)
        return recyclerView to decoration
    }

    @Test
    fun roomIsMadeAboveTheFirstItemOfEachGroupOnly() {
        val (recyclerView, decoration) = list(longArrayOf(-1, 0, 0, 1), 400)
        val tops = (0 until recyclerView.childCount).associate { i ->
            val child = recyclerView.getChildAt(i)
            val out = Rect()
            decoration.getItemOffsets(out, child, recyclerView, RecyclerView.State())
            recyclerView.getChildAdapterPosition(child) to out.top
        }
        // Item 0 has no header (id -1); items 1 and 3 start groups.
        assertEquals(mapOf(0 to 0, 1 to 20, 2 to 0, 3 to 20), tops)
    }

    @Test
    fun theHeaderOfTheGroupAtTheTopIsDrawn() {
        val (recyclerView, decoration) = list(longArrayOf(0, 0, 0, 1, 1, 1), 80)

        decoration.onDrawOver(Canvas(), recyclerView, RecyclerView.State())
        assertEquals(listOf(0L), drawn)

        // Scrolled past the start of the second group: the top item (4) starts no group, yet its
        // group's header sticks to the top, and the first group's header is gone.
        recyclerView.scrollBy(0, 250)
        drawn.clear()
        decoration.onDrawOver(Canvas(), recyclerView, RecyclerView.State())
        assertEquals(listOf(1L), drawn)
    }
}
