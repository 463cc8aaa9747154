/*
 * Lays out a legend of coloured score entries in two or three columns and sizes its own height to
 * fit them. setup finds the three column containers, builds one LegendItemView per model and deals
 * them round-robin into three columns. After each layout pass, onLayout switches to two columns if
 * any title has wrapped. Both layouts end by writing fixedHeight into layoutParams, so the start
 * column's row count times the tallest item decides the view's height.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mitefen.R

class HsComparisonLegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val items = mutableListOf<LegendItemView>()

    /**
     * Bound in setup; reading them before setup throws because they are lateinit.
     */
    lateinit var startColumnLl: LinearLayout
    lateinit var midColumnLl: LinearLayout
    lateinit var endColumnLl: LinearLayout

    val fixedHeight: Int
        get() {
            // The start column holds the most items (indices 0, 2, 4… or 0, 3, 6…), so its child
            // count is the row count. For example, 5 items in three columns give 2 rows, so the
            // height is 2 × the tallest item height. maxOf throws if there are no items.
            return startColumnLl.childCount * (items.maxOf { it.fixedHeight })
        }

    init {
        inflate(context, R.layout.view_hs_comparison_legend, this)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Each call drops the previous item views; the layout methods then clear the columns, so old
     * views are detached before the new ones are added.
     */
    private fun populateItems(models: List<HsComparisonLegendUiModel>) {
        items.clear()
        models.forEach {
            LegendItemView(context).apply {
                setup(it)
                items.add(this)
            }
        }
    }

    private fun layoutTwoColumns() {
        startColumnLl.removeAllViews()

        midColumnLl.removeAllViews()
        midColumnLl.visibility = View.GONE

        endColumnLl.removeAllViews()

        // Even indices go to the start column and odd ones to the end column, so 5 items give 3
        // rows on the start side.
        items.forEachIndexed { index, item ->
            when (index % 2) {
                0 -> startColumnLl.addView(item)
                1 -> endColumnLl.addView(item)
            }
        }
        updateHeight()
    }

    private fun layoutThreeColumns() {
        startColumnLl.removeAllViews()

        midColumnLl.removeAllViews()
        midColumnLl.visibility = View.VISIBLE

        endColumnLl.removeAllViews()

        items.forEachIndexed { index, item ->
            when (index % 3) {
                0 -> startColumnLl.addView(item)
                1 -> midColumnLl.addView(item)
                2 -> endColumnLl.addView(item)
            }
        }
        updateHeight()
    }

    /**
     * layoutParams must already be set, for example by the parent, because apply runs on it
     * directly; assigning it back asks for a new layout pass.
     */
    private fun updateHeight() {
        layoutParams = layoutParams.apply {
            height = fixedHeight
        }
    }

    /**
     * items is empty before setup, so the check short-circuits before touching the uninitialised
     * midColumnLl, and the visibility test stops it laying out again once it is already in two
     * columns.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Fall back to two columns as soon as any title wraps
        if (items.any { it.hasMultilineTitle } && midColumnLl.visibility == View.VISIBLE) {
            layoutTwoColumns()
        }
    }

    fun setup(models: List<HsComparisonLegendUiModel>) {
        startColumnLl = findViewById(R.id.startColumnLl)

        midColumnLl = findViewById(R.id.midColumnLl)

        endColumnLl = findViewById(R.id.endColumnLl)

        populateItems(models)
        layoutThreeColumns()
    }
}
