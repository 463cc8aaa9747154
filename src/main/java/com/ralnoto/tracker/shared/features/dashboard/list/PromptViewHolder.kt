/*
 * Shows a prompt item's title, read from its string resource, in one text view. It is not a
 * DraggableViewHolder, so it can never be dragged or be a drop target.
 */
package com.ralnoto.tracker.shared.features.dashboard.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardPromptItemUiModel

class PromptViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    fun bind(uiItemModel: DashboardPromptItemUiModel) {
        itemView.findViewById<TextView>(R.id.promptTv).text = itemView.context.getString(uiItemModel.titleResId)
    }
}
