/*
 * Inflates the sleep summary card and binds a SleepSummaryUiModel to it, showing the model's value
 * text and sending taps to its click action with the item view's context.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitefen.R

import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary.SleepSummaryUiModel

class SleepSummaryViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view), Action {

    companion object {

        fun create(parent: ViewGroup): SleepSummaryViewHolder {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.sleep_summary_card_item, parent, false)
            return SleepSummaryViewHolder(view)
        }
    }

    fun bind(uiModel: SleepSummaryUiModel) {
        // The listener is set again on every bind, so a recycled holder runs the current model's
        // action and not an earlier one.
        itemView.setOnClickListener {
            uiModel.onClickAction.invoke(itemView.context)
        }
        itemView.findViewById<TextView>(R.id.sleep_summary_value).text = uiModel.value
    }
}
