/*
 * Binds one health score comparison item in a RecyclerView: a graph of the average and current
 * scores, an optional markdown greeting, a legend and a collapsible learn-more section. bind
 * pushes the model into the views, tints both arrow drawables to the learn-more text color, wires
 * a tap on the text to learnMoreController.toggle() and lastly shows or hides the section. The
 * controller takes its expanded height from computeContentHeight, which stacks the legend and the
 * four explanatory texts. When the section is hidden, updateVisibility shrinks the container back
 * to the legend's height. Holders are built through Factory.create.
 */
package com.ralnoto.tracker.shared.features.comparison.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonGraph.HSComparisonGraph
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend.HsComparisonLegendView

class HealthScoreComparisonViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val comparisonGraph: HSComparisonGraph = view.findViewById(R.id.comparisonGraph)
    private val greetingTv: TextView = view.findViewById(R.id.greetingTv)
    private val learnMoreTv: TextView = view.findViewById(R.id.learnMoreTv)
    private val learnMoreArrowIv: ImageView = view.findViewById(R.id.learnMoreArrowIv)
    private val learnMoreContainerCl: ConstraintLayout = view.findViewById(R.id.learnMoreContainerCl)
    private val hsComparisonLegendView: HsComparisonLegendView = view.findViewById(R.id.hsComparisonLegendView)
    private val hsCalculatedTv: TextView = view.findViewById(R.id.hsCalculatedTv)
    private val hsCalculatedDescription1Tv: TextView = view.findViewById(R.id.hsCalculatedDescription1Tv)
    private val hsCalculatedDescription1Iv: ImageView = view.findViewById(R.id.hsCalculatedDescription1Iv)
    private val hsCalculatedDescription2Tv: TextView = view.findViewById(R.id.hsCalculatedDescription2Tv)
    private val hsCalculatedDescription2Iv: ImageView = view.findViewById(R.id.hsCalculatedDescription2Iv)
    private val hsCalculatedDescription3Tv: TextView = view.findViewById(R.id.hsCalculatedDescription3Tv)
    private val hsCalculatedDescription3Iv: ImageView = view.findViewById(R.id.hsCalculatedDescription3Iv)

    /**
     * Both drawables are kept as fields so bind can tint them and the controller can receive them
     * as its two arrow images.
     */
    private val iconDrawable = ContextCompat.getDrawable(view.context, R.drawable.ic_learn_more)
    private val altIconDrawable = ContextCompat.getDrawable(view.context, R.drawable.ic_learn_more_alt)

    /**
     * The height is passed as a lambda, so computeContentHeight runs each time the controller
     * calls it and uses the current line counts, not those at construction, when nothing has been
     * laid out yet.
     */
    private val learnMoreController = ArrowExpandAnimator(
        context = itemView.context,
        containerView = learnMoreContainerCl,
        arrowIv = learnMoreArrowIv,
        firstArrowDrawable = iconDrawable,
        secondArrowDrawable = altIconDrawable,
        dynamicContainerHeight = { computeContentHeight() }
    )

    /**
     * Sums, top to bottom, the legend's fixed height and each text's line height times line count,
     * each plus its top margin. Example: legend 100 + 8, header 2×20 + 12 and three descriptions
     * at 1×18 + 6 each give 108 + 52 + 72 = 232. Before layout, lineCount is 0, so the texts add
     * only their margins.
     */
    private fun computeContentHeight(): Int {
        val base = hsComparisonLegendView.fixedHeight +
                (hsComparisonLegendView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero()
        val line1 = base + hsCalculatedTv.lineHeight * hsCalculatedTv.lineCount +
                (hsCalculatedTv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero()
        val line2 = line1 + hsCalculatedDescription1Tv.lineHeight * hsCalculatedDescription1Tv.lineCount +
                (hsCalculatedDescription1Tv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero()
        val line3 = line2 + hsCalculatedDescription2Tv.lineHeight * hsCalculatedDescription2Tv.lineCount +
                (hsCalculatedDescription2Tv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero()
        val line4 = line3 + hsCalculatedDescription3Tv.lineHeight * hsCalculatedDescription3Tv.lineCount +
                (hsCalculatedDescription3Tv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero()
        return line4
    }

    /**
     * Shows or hides all learn-more views together and leaves the graph, greeting and legend as
     * they are. Hiding also resets alpha and height, so a reused holder shows only the legend
     * whatever state a previous bind left, e.g. legend 100 + margin 8 gives a 108 px container.
     */
    private fun updateVisibility(visible: Boolean) {
        val vis = if (visible) View.VISIBLE else View.GONE
        learnMoreTv.visibility = vis
        learnMoreArrowIv.visibility = vis
        hsCalculatedTv.visibility = vis
        hsCalculatedDescription1Tv.visibility = vis
        hsCalculatedDescription2Tv.visibility = vis
        hsCalculatedDescription1Iv.visibility = vis
        hsCalculatedDescription2Iv.visibility = vis
        hsCalculatedDescription3Tv.visibility = vis
        hsCalculatedDescription3Iv.visibility = vis
        if (!visible) {
            // restore the container to its collapsed height, showing only the legend
            learnMoreContainerCl.alpha = 1f
            val lp = learnMoreContainerCl.layoutParams
            lp.height = hsComparisonLegendView.fixedHeight +
                    (hsComparisonLegendView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero()
            // The params are assigned back because setLayoutParams requests a new layout, so the
            // new height takes effect.
            learnMoreContainerCl.layoutParams = lp
        }
    }

    /**
     * Runs on every bind of a reused holder, so each view state is set in both directions
     * (greeting shown or gone, section shown or gone) to clear what a previous item left.
     */
    fun bind(model: HsComparisonUiModel) {
        comparisonGraph.averageHealthScore = model.averageHealthScore
        comparisonGraph.currentHealthScore = model.currentHealthScore

        // A null description hides the greeting; otherwise the greeting is rendered as markdown.
        model.description?.let { description ->
            greetingTv.visibility = View.VISIBLE
            MarkdownHelper.setMarkdownText(greetingTv, description)
        } ?: run {
            greetingTv.visibility = View.GONE
        }

        hsComparisonLegendView.setup(model.legendUiModels)

        // The arrows take the link text's current color so they match it; the safe call skips a
        // drawable that failed to load.
        iconDrawable?.setTint(learnMoreTv.currentTextColor)
        altIconDrawable?.setTint(learnMoreTv.currentTextColor)

        // Click listener for toggling expansion
        learnMoreTv.setOnClickListener { learnMoreController.toggle() }

        // Show or hide the learn-more section
        updateVisibility(model.isLearnMoreVisible)
    }

    /**
     * A view whose params are not MarginLayoutParams counts as having a zero margin.
     */
    private fun Int?.orZero() = this ?: 0

    companion object Factory {
        fun create(parent: ViewGroup): HealthScoreComparisonViewHolder {
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // still passed so the layout's root params are resolved.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.hs_comparison_item_layout, parent, false)
            return HealthScoreComparisonViewHolder(view)
        }
    }
}
