/*
 * Shows one period's health score change as a styled summary sentence, an optional version notice
 * and rows of per-category delta markers. A subclass supplies the LiveData; onCreateView injects
 * dependencies, builds the views and observes it. Each emission pushes the item list into
 * DeltaDetailsAdapter and rewrites both texts. The adapter splits the flat list into rows of
 * maxVisibleItems, and each DeltaViewHolder fills its five fixed delta views from one row. After a
 * row is laid out, the adapter measures how many views fit and rebuilds the rows, keeping that
 * count in companion state shared by every adapter instance.
 */
package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.setForegroundColor
import com.ralnoto.tracker.shared.common.ui.setTypefaceSpan
import app.di.factory.AppComponent
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.min

/**
 * Abstract so that each subclass chooses which model to show through deltaDetails; all rendering
 * happens here.
 */
abstract class HsSummaryDeltaDetailsFragment : Fragment() {

    /**
     * Filled by the injector call at the start of onCreateView, and it must be set before the
     * adapter is built, because reading a lateinit property before assignment throws.
     */
    @Inject
    lateinit var brandManager: ThemeManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (requireActivity().applicationContext as AppComponent).injector().injectHsSummary(this)
        val view = inflater.inflate(R.layout.hs_summary_delta_details_layout, container, false)
        // Despite the name, this is a vertical RecyclerView with one row per group of delta items.
        val pager = view.findViewById<RecyclerView>(R.id.hsSummaryDeltaDetailsList)
        val mainText = view.findViewById<TextView>(R.id.hsSummaryDeltaDetailsText)
        val versionText = view.findViewById<TextView>(R.id.hsSummaryDeltaDetailsVersionText)
        val adapter = DeltaDetailsAdapter(brandManager)
        pager.adapter = adapter
        pager.layoutManager = LinearLayoutManager(context)

        // Observing with viewLifecycleOwner ties updates to the view's lifetime, so no emission
        // reaches these views after onDestroyView. A null model returns early and leaves the
        // previous display in place.
        deltaDetails.observe(viewLifecycleOwner) { model ->
            val state = model ?: return@observe
            adapter.setDeltaList(state.deltaList)
            val delta = state.totalDelta
            when {
                // A negative total fills hs_delta with its magnitude, so -3 becomes "3", and the
                // resulting phrase is then placed into the summary sentence as delta_summary.
                delta < 0 -> {
                    val stageNr =
                        TextTemplate.replaceTokens(
                            getString(R.string.healthscore_summary_score_delta_decreased),
                            "hs_delta" to abs(delta).toString()
                        )
                    val text =
                        TextTemplate.replaceTokens(
                            getString(R.string.healthscore_summary_score_delta_summary),
                            "delta_summary" to stageNr
                        )
                    // Both spans run from where the inserted phrase starts in the full sentence to
                    // index text.length - 1, using the brand black font at the TextView's current
                    // size and the alert colour.
                    val spanBuilder = SpannableStringBuilder(text)
                    // With no context, as when the fragment is detached, styling is skipped and
                    // the unstyled sentence is still shown.
                    context?.let {
                        val typeface =
                            Typeface.create(
                                ResourcesCompat.getFont(it, brandManager.getAnyResForAttr(it, R.attr.brandBlackFont)),
                                Typeface.NORMAL
                            )
                        spanBuilder.setTypefaceSpan(
                            typeface,
                            mainText.textSize,
                            text.indexOf(stageNr),
                            text.length - 1
                        )
                        spanBuilder.setForegroundColor(
                            brandManager.getColorForAttr(it, R.attr.brandAlertColor),
                            text.indexOf(stageNr),
                            text.length - 1
                        )
                    }
                    mainText.text = spanBuilder
                }
                // Same steps as the negative case, but using the raw positive value and the
                // success colour.
                delta > 0 -> {
                    val stageNr =
                        TextTemplate.replaceTokens(
                            getString(R.string.healthscore_summary_score_delta_increased),
                            "hs_delta" to delta.toString()
                        )
                    val text =
                        TextTemplate.replaceTokens(
                            getString(R.string.healthscore_summary_score_delta_summary),
                            "delta_summary" to stageNr
                        )
                    val spanBuilder = SpannableStringBuilder(text)
                    context?.let {
                        val typeface =
                            Typeface.create(
                                ResourcesCompat.getFont(it, brandManager.getAnyResForAttr(it, R.attr.brandBlackFont)),
                                Typeface.NORMAL
                            )
                        spanBuilder.setTypefaceSpan(
                            typeface,
                            mainText.textSize,
                            text.indexOf(stageNr),
                            text.length - 1
                        )
                        spanBuilder.setForegroundColor(
                            brandManager.getColorForAttr(it, R.attr.brandSuccessColor),
                            text.indexOf(stageNr),
                            text.length - 1
                        )
                    }
                    mainText.text = spanBuilder
                }
                // Zero uses a fixed string with no token replacement or styling.
                delta == 0 -> {
                    mainText.text = getString(R.string.healthscore_summary_score_delta_unchanged)
                }
            }
            // The notice shows only when the mapper found an item typed version in this period.
            if (state.versionChanged) {
                versionText.visibility = View.VISIBLE
            } else {
                versionText.visibility = View.GONE
            }
        }
        return view
    }

    /**
     * Supplied by each subclass and read during onCreateView, so it must be available by then.
     */
    abstract val deltaDetails: LiveData<HsSummaryDeltaDetailsUiModel?>

    /**
     * Maps a flat item list onto rows: row p shows the items from maxVisibleItems * p up to the
     * next multiple or the end of the list.
     */
    class DeltaDetailsAdapter(private val brandManager: ThemeManager) :
        RecyclerView.Adapter<DeltaViewHolder>() {

        private var deltaList: List<DeltaItemUiModel> = emptyList()

        // These fields live in the companion object, so the measured row size and the done flag
        // are shared by every adapter instance in the process rather than reset for each screen.
        companion object {
            private var maxVisibleItems = 5
            private var layoutMeasured = false
        }

        // This is ceiling division: 12 items at 5 per row give 2 full rows plus 1 for the
        // remaining 2, which is 3.
        override fun getItemCount(): Int {
            return if (deltaList.size % maxVisibleItems == 0) {
                deltaList.size / maxVisibleItems
            } else {
                deltaList.size / maxVisibleItems + 1
            }
        }

        override fun onBindViewHolder(holder: DeltaViewHolder, position: Int) {
            // For 12 items at 5 per row, position 2 binds subList(10, 12); min keeps the last row
            // inside the list.
            val endIndex = min(maxVisibleItems * (position + 1), deltaList.size)
            holder.bind(
                deltaList.subList(maxVisibleItems * position, endIndex),
                brandManager
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeltaViewHolder {
            val holder = DeltaViewHolder.create(parent)
            // Runs on every layout of a row, but once an overflow has been recorded,
            // layoutMeasured makes every later call return at once.
            holder.itemView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                // Measures once how many delta views fit into a row and re-chunks the list accordingly
                if (layoutMeasured) return@addOnLayoutChangeListener
                val layout = v as ViewGroup
                val childCount = layout.childCount
                if (childCount > 0) {
                    // Sums each child's width plus its start and end margins. For a 300 px row of
                    // 80 px children with no margins, the sum goes 80, 160, 240, 320, so the
                    // overflow at i = 3 sets 3 items per row.
                    var width = 0
                    for (i in 0 until childCount) {
                        val child = layout.getChildAt(i)
                        width += child.width +
                                ((child.layoutParams as? ViewGroup.MarginLayoutParams)
                                    ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) +
                                ((child.layoutParams as? ViewGroup.MarginLayoutParams)
                                    ?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)

                        // Child i is the first whose running width, including start and end
                        // margins, exceeds the row width, so only children 0 until i fit.
                        if (width > layout.width) {
                            maxVisibleItems = i
                            layoutMeasured = true
                            // The rebind is posted because RecyclerView does not accept dataset
                            // change notifications in the middle of a layout pass.
                            parent.post { notifyDataSetChanged() }
                            return@addOnLayoutChangeListener
                        }
                    }
                }
                // When every child fits, or the row has no children, the count returns to five
                // without setting layoutMeasured, so a later layout can still measure again.
                maxVisibleItems = 5
            }
            return holder
        }

        // Replaces the whole list and rebinds every row with no diffing, so row positions are
        // recomputed from the current maxVisibleItems.
        fun setDeltaList(deltaList: List<DeltaItemUiModel>) {
            this.deltaList = deltaList
            notifyDataSetChanged()
        }
    }

    /**
     * Wraps one row layout with five fixed delta views; the size of the group passed to bind
     * decides how many of them are shown.
     */
    class DeltaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            fun create(parent: ViewGroup): DeltaViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.hs_summary_delta_list_item_layout, parent, false)
                return DeltaViewHolder(view)
            }
        }

        private val deltaViews =
            listOf<HsSummaryDeltaView>(
                view.findViewById(R.id.hsSummaryDeltaView1),
                view.findViewById(R.id.hsSummaryDeltaView2),
                view.findViewById(R.id.hsSummaryDeltaView3),
                view.findViewById(R.id.hsSummaryDeltaView4),
                view.findViewById(R.id.hsSummaryDeltaView5)
            )

        fun bind(deltaModels: List<DeltaItemUiModel>, brandManager: ThemeManager) {
            // Views past the group size are set to GONE, so a group of 2 shows only the first two
            // views.
            deltaViews.forEachIndexed { i, view ->
                view.visibility = if (i >= deltaModels.size) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            // Increased items show "+" in the success colour, decreased items show "-" in the
            // alert colour, and unchanged items call hide() instead of showDelta. The icon is set
            // in all three cases.
            deltaModels.forEachIndexed { i, deltaModel ->
                when (deltaModel.status) {
                    DeltaItemUiModel.DeltaStatus.INCREASED -> {
                        deltaViews[i].showDelta(
                            "+",
                            brandManager.getResIdForAttr(
                                itemView.context,
                                R.attr.brandSuccessColor
                            )
                        )
                    }
                    DeltaItemUiModel.DeltaStatus.DECREASED -> {
                        deltaViews[i].showDelta(
                            "-",
                            brandManager.getResIdForAttr(
                                itemView.context,
                                R.attr.brandAlertColor
                            )
                        )
                    }
                    DeltaItemUiModel.DeltaStatus.UNCHANGED -> deltaViews[i].hide()
                }
                deltaViews[i].setIcon(deltaModel.iconRes)
            }
        }
    }
}
