/*
 * Shows one body metric row. bind writes the label and value, then uses whether a chevron icon is
 * set to decide if the row shows the icon and reacts to taps. A tap goes through onItemClick,
 * which passes the row's Context to the model's optional callback. The create factory inflates the
 * row layout for the adapter.
 */
package com.ralnoto.tracker.shared.features.body.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ViewIds
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.body.models.BodyValueUiModel

/**
 * ViewHolder for Body Metrics sections (e.g. Weight, Blood values).
 */
class BodyValueViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    /**
     * Holders are reused, so both branches set icon visibility, listener, focusable and clickable.
     * This keeps a row bound without a chevron from inheriting the icon or tap handling of a
     * previously bound model.
     */
    fun bind(bodyValueUiModel: BodyValueUiModel) {
        val titleView = itemView.findViewById<TextView>(ViewIds.valueLabel)
        titleView.text = bodyValueUiModel.title

        val valueText = itemView.findViewById<TextView>(ViewIds.valueText)
        valueText.text = bodyValueUiModel.value

        // The row is only clickable when a chevron icon is set.
        if (bodyValueUiModel.chevronIconResId != null) {
            val iconView = itemView.findViewById<ImageView>(ViewIds.valueChevron)
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(bodyValueUiModel.chevronIconResId)


            itemView.isFocusable = true
            itemView.isClickable = true
            // The lambda captures this model, so each bind replaces the listener with one for the
            // current model.
            itemView.setOnClickListener { onItemClick(bodyValueUiModel, this, it) }
        } else {
            itemView.findViewById<ImageView>(ViewIds.valueChevron).visibility = View.GONE
            itemView.setOnClickListener(null)
            itemView.isFocusable = false
            itemView.isClickable = false
        }
    }

    /**
     * A row with a chevron but a null onClickAction is clickable, yet a tap does nothing.
     */
    private fun onItemClick(model: BodyValueUiModel, holder: BodyValueViewHolder, view: View) {
        val action = model.onClickAction
        if (action != null) {
            action(holder.itemView.context)
        }
    }

    companion object Factory {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup): BodyValueViewHolder =
            BodyValueViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutIds.bodyValuesSectionItem,
                    parent,
                    false
                )
            )
    }
}
