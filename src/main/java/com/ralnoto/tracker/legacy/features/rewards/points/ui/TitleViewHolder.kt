/*
 * Shows the heading text of a TitleRow in a rewards year section, and bind replaces only that
 * text.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.rewardsYearSectionTitleTv)

    fun bind(item: TitleRow) {
        titleView.setText(item.title)
    }
}
