/*
 * Builds the RecyclerView holder for a title row. create inflates the title layout without
 * attaching it to the parent, copies the model's title into the titleTv text view, and wraps the
 * resulting view.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitefen.R
import sections.model.TitleItem

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, titleUiModel: TitleItem): TitleViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.blocked_users_list_title_item, parent, false)
            // The safe call skips setting the text when the inflated layout has no view with this
            // id.
            view.findViewById<TextView>(R.id.titleTv)?.apply {
                text = titleUiModel.title
            }
            return TitleViewHolder(view)
        }
    }
}
