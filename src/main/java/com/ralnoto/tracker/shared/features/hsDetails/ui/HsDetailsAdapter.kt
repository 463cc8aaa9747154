/*
 * Renders a mixed list of SectionItem rows by giving each item class its own view type.
 * getItemViewType returns the item's classHash. onCreateViewHolder looks up an item with that hash
 * to choose the holder class. onBindViewHolder casts the holder back and fills it in. The activity
 * replaces items as a whole list and then calls notifyDataSetChanged.
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.core.classHash
import sections.model.IconItem
import sections.model.SectionItem
import sections.model.TitleItem
import sections.viewholder.ProgressViewHolder
import sections.viewholder.TitleViewHolder
import com.ralnoto.tracker.shared.features.comparison.ui.HealthScoreComparisonViewHolder
import com.ralnoto.tracker.shared.features.comparison.ui.HsComparisonUiModel
import com.ralnoto.tracker.shared.features.healthscore.details.goodtoknow.GoodToKnowUiModel
import com.ralnoto.tracker.shared.features.healthscore.details.goodtoknow.GoodToKnowViewHolder
import com.ralnoto.tracker.shared.features.healthscore.details.greeting.GreetingViewHolder
import com.ralnoto.tracker.shared.features.healthscore.details.greeting.HsDetailsGreetingUiModel
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineUiModel
import com.ralnoto.tracker.shared.features.healthscore.timeline.ui.HsTimelineViewHolder
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryUiModel
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryViewHolder

class HsDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning this does not refresh the view by itself. The caller must notify the adapter
     * afterwards.
     */
    var items: List<SectionItem> = emptyList()

    override fun getItemCount() = items.size

    /**
     * All items of the same class share one view type. For example, two TitleItems get the same
     * value and can reuse each other's holders.
     */
    override fun getItemViewType(position: Int): Int = items[position].classHash

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the holder is not of the expected class, the cast gives null and the row is left
        // unbound. Items of a class not listed here are also left unbound.
        when (val item = items[position]) {
            is IconItem -> (holder as? ProgressViewHolder)?.bind(item.firstDrawableRes, item.secondDrawableRes, item.centered)
            is HsDetailsGreetingUiModel -> (holder as? GreetingViewHolder)?.bind(item)
            is HsComparisonUiModel -> (holder as? HealthScoreComparisonViewHolder)?.bind(item)
            is TitleItem -> (holder as? TitleViewHolder)?.titleView?.text = item.title
            is GoodToKnowUiModel -> (holder as? GoodToKnowViewHolder)?.bind(item)
        }
    }

    // The view type is the item's class hash, so the first item of that class decides the holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (items.firstOrNull { it.classHash == viewType }) {
            is IconItem -> ProgressViewHolder.create(parent)
            is HsDetailsGreetingUiModel -> GreetingViewHolder.create(parent)
            is HsComparisonUiModel -> HealthScoreComparisonViewHolder.create(parent)
            is TitleItem -> TitleViewHolder.create(parent)
            is GoodToKnowUiModel -> GoodToKnowViewHolder.create(parent)
            is HsSummaryUiModel -> HsSummaryViewHolder.create(parent)
            is HsTimelineUiModel -> HsTimelineViewHolder.create(parent)
            else -> TODO()
        }

    /**
     * A holder that implements Action has onAction called each time it is recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Action)?.onAction()
    }
}
