package com.ralnoto.tracker.shared.features.body.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ViewIds
import com.ralnoto.tracker.shared.common.ui.popupmenu.PopupMenuHelper
import com.ralnoto.tracker.shared.features.body.models.BodyTitleUiModel

/**
 * ViewHolder for the title row of the Body Values section.
 * Contains a TextView for the title text and a chevron that shows a popup menu on click.
 */
class BodyTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(bodyTitleUiModel: BodyTitleUiModel) {
        val titleView = itemView.findViewById<TextView>(ViewIds.titleText)
        titleView.text = bodyTitleUiModel.title

        val chevronView = itemView.findViewById<View>(ViewIds.menuChevron)

        // The listener is set on every bind so that a recycled holder opens the menu of the model
        // it now shows.
        itemView.findViewById<TextView>(ViewIds.menuChevron).setOnClickListener {
        onMenuChevronClick(this, chevronView, bodyTitleUiModel, it)}

    }

    /**
     * The popup is anchored at the chevron. The row's root is cast to ViewGroup, so the title
     * layout must have a ViewGroup root or this throws.
     */
    private fun onMenuChevronClick(
        holder: BodyTitleViewHolder,
        menuChevron: View,
        model: BodyTitleUiModel,
        tappedView: View
    ) {
        // Use itemView context for the popup parent
        PopupMenuHelper.showMenu(
            holder.itemView.context,
            holder.itemView as ViewGroup,
            menuChevron,
            model.menuItems
        )
    }

    companion object Factory {
        /**
         * RecyclerView attaches the view itself, so attachToRoot is false.
         */
        fun create(parent: ViewGroup): BodyTitleViewHolder =
            BodyTitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutIds.bodyValuesTitle,
                    parent,
                    false
                )
            )
    }
}
