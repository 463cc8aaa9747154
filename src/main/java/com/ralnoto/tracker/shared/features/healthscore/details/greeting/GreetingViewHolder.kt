/*
 * Shows a greeting row in a RecyclerView: create inflates the item layout and bind writes the
 * model's greeting into its text view.
 */
package com.ralnoto.tracker.shared.features.healthscore.details.greeting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.Action
import android.widget.TextView

class GreetingViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    fun bind(uiModelDetails: HsDetailsGreetingUiModel) {
        itemView.findViewById<TextView>(R.id.greetingTextView).text = uiModelDetails.greeting
    }

    companion object {
        /**
         * Passing false lets the RecyclerView attach the row itself; the parent only supplies
         * layout params.
         */
        fun create(parent: ViewGroup) =
            GreetingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.hs_details_greeting_item_layout, parent, false))
    }
}
