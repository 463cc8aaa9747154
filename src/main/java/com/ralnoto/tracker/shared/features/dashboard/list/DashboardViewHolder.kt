package com.ralnoto.tracker.shared.features.dashboard.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.common.ui.ColorDividerDecoration
import com.ralnoto.tracker.legacy.view.swipe.ReorderSwipeCallback
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardRegularItemUiModel
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardUiModel

/**
 * Hosts the dashboard section, a two-column grid whose tiles can be reordered by dragging.
 */
class DashboardViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {
    private val adapter = DashboardAdapter(
        startDragListener = { draggable ->
            touchHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.dashboardItemsRv))
            touchHelper.startDrag(draggable)
        },
    )

    /**
     * Declared after adapter because the callback needs it. The lambda above only reads
     * touchHelper once a drag starts.
     */
    private val touchHelper = ItemTouchHelper(
        ReorderSwipeCallback(adapter),
    )

    init {
        itemView.findViewById<RecyclerView>(R.id.dashboardItemsRv).apply {
            // Scrolling is left to the enclosing list.
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(itemView.context, 2)
            adapter = this@DashboardViewHolder.adapter
            addItemDecoration(ColorDividerDecoration(itemView.context, view.context.resources.getDimensionPixelSize(R.dimen.divider_size)))
        }
    }

    companion object {
        fun create(parent: ViewGroup): DashboardViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.dasboard_section_layout, parent, false)
            return DashboardViewHolder(
                view = view,
            )
        }
    }

    private fun onSelectionConfirmed(dashboardAdapter: DashboardAdapter?, uiModel: DashboardUiModel, view: View) {
        // Item ids of regular items in the current adapter order, so a drag reorder is reflected.
        // Null ids and prompts are skipped.
        val selectedItemIds: List<Int> = dashboardAdapter?.items?.mapNotNull { it as? DashboardRegularItemUiModel }?.mapNotNull { it.id } ?: emptyList()

        uiModel.modeButton?.onClickAction?.invoke(selectedItemIds)
    }

    fun bind(
        uiModel: DashboardUiModel,
    ) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.dashboardItemsRv)
        val dashboardAdapter = recyclerView.adapter as? DashboardAdapter

        val selectionConfirmationTextView: TextView = itemView.findViewById<TextView>(R.id.modeButtonTv)

        // The items are replaced wholesale, which drops any reorder made since the last bind.
        dashboardAdapter?.items = uiModel.items
        recyclerView.adapter?.notifyDataSetChanged()

        uiModel.modeButton?.also { modeButton ->
            selectionConfirmationTextView.text = itemView.context.getString(modeButton.titleResId)
            selectionConfirmationTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.context.getDrawable(modeButton.iconResId), null)
            selectionConfirmationTextView.isEnabled = modeButton.isEnabled
        }

        // The listener captures this uiModel, and each bind replaces it.
        selectionConfirmationTextView.setOnClickListener { view -> onSelectionConfirmed(dashboardAdapter, uiModel, view) }

        itemView.findViewById<TextView>(R.id.sectionTitleTv).text =
            itemView.context.getString(uiModel.titleResId)

        recyclerView.setHasFixedSize(true)

        touchHelper.attachToRecyclerView(recyclerView)

        // While refreshing, the button and grid are dimmed to half opacity but still take input.
        selectionConfirmationTextView.alpha = if (uiModel.isRefreshing) 0.5f else 1.0f
        recyclerView.alpha = if (uiModel.isRefreshing) 0.5f else 1.0f
    }
}
