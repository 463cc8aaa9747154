/*
 * Shows one action row of a rewards year section: icon, title and chevron, where a click anywhere
 * on the row runs the row's action.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private val icon: ImageView = itemView.findViewById(R.id.yearSectionActionItemIcon)
  private val title: TextView = itemView.findViewById(R.id.yearSectionActionItemTitle)
  private val chevron: ImageView = itemView.findViewById(R.id.yearSectionActionItemChevron)

  fun bind(item: ActionRow) {
    // The listener is replaced on every bind, so a recycled holder runs the action of the row it
    // currently shows.
    itemView.setOnClickListener { v -> invokeAction(item, v) }

    icon.setImageDrawable(item.icon)
    title.text = item.title
  }

  private fun invokeAction(item: ActionRow, v: View) {
    item.action(v.context)
  }
}
