/*
 * Shows the activity details screen as a list: a chart header followed by history rows. The view
 * type comes from position alone, while binding picks its path from the item's sealed type. The
 * list from ChartDataMapper must therefore keep its chart model at index 0.
 */
package com.ralnoto.tracker.legacy.activity.details

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ActivityDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private enum class ViewType {
        HEADER,
        LIST_ITEM,
    }

    private var items: List<ActivitiesDetailsUiModel> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Position 0 is always the header, and every other position is a list row, whatever item sits
     * there.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ViewType.HEADER.ordinal

        } else {
            ViewType.LIST_ITEM.ordinal
        }
    }

    fun setItems(items: List<ActivitiesDetailsUiModel>) {
        this.items = items
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe casts mean a holder of the wrong kind is left unbound instead of throwing.
        when (val item = items[position]) {
            is ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel -> {
                (holder as? ActivityHeaderViewHolder)?.bind(item)
            }

            is ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel -> {
                (holder as? ActivityListItemViewHolder)?.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.HEADER.ordinal -> {
                ActivityHeaderViewHolder.create(parent)
            }

            ViewType.LIST_ITEM.ordinal -> {
                ActivityListItemViewHolder.create(parent)
            }

            else -> throw NotImplementedError()

        }
    }
}
