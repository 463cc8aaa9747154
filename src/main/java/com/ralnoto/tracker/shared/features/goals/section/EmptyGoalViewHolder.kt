/*
 * Renders the placeholder row shown when there is no goal to display. create inflates the
 * empty-goal layout, and bind makes the whole row clickable so that a tap runs the callback
 * carried by the given CallbackAction.
 */
package com.ralnoto.tracker.shared.features.goals.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.revelation.action.CallbackAction
import com.mitefen.R

class EmptyGoalViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    fun bind(addGoalUiModel: CallbackAction) = with(itemView) {
        setOnClickListener { onAddGoalClicked(addGoalUiModel, itemView) }
    }

    private fun onAddGoalClicked(addGoalUiModel: CallbackAction, view: View) = with(addGoalUiModel) {
        // If the callback is null, the tap does nothing.
        callback?.invoke()
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): EmptyGoalViewHolder =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.goal_empty_section_item_layout, parent, false)
                        .let { EmptyGoalViewHolder(it) }
    }
}
