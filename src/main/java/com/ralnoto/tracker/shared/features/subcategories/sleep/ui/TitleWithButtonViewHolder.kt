/*
 * Inflates a row with a title and a button, and binds a TitleWithButtonUiModel to it. The row
 * shows the title, the button text and an icon after the text, and sends button taps to the
 * model's click action.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitefen.R

import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary.TitleWithButtonUiModel

class TitleWithButtonViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view), Action {

    companion object {

        fun create(parent: ViewGroup): TitleWithButtonViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.title_with_button_item, parent, false)
            return TitleWithButtonViewHolder(view)
        }
    }

    fun bind(uiModel: TitleWithButtonUiModel) {
        itemView.findViewById<TextView>(R.id.title_with_button_title).text = uiModel.title
        itemView.findViewById<TextView>(R.id.title_with_button_button).also {
            it.text = uiModel.buttonText
            // The icon goes in the end (right) slot with its intrinsic size; the other three slots
            // are cleared with null.
            it.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                itemView.context.getDrawable(uiModel.buttonIconResId),
                null,
            )
            // The button's own context is passed to the model's action. The listener is replaced
            // on each bind, so a recycled row never keeps a stale action.
            it.setOnClickListener { _ -> uiModel.onClick.invoke(it.context) }
        }
    }
}
