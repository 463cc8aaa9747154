/*
 * Inflates the compact program card and switches it between a full-width and a partial-width
 * layout. The factory starts every card at 75 percent width. setCompact then either stretches the
 * card to MATCH_PARENT and removes the spacer, or applies 75 percent again and hides the spacer
 * while keeping its space.
 */
package com.ralnoto.tracker.shared.features.browse.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ViewIds
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.common.ui.setWidthPercent

class CompactProgramCardViewHolder(
    view: View
) : RecyclerView.ViewHolder(view), Action {
    companion object FACTORY {

        fun create(parent: ViewGroup): CompactProgramCardViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.compact_program_card, parent, false)
            view.setWidthPercent(75)
            return CompactProgramCardViewHolder(view)
        }
    }

    fun setCompact(compactView: Boolean) {
        if (compactView) {
            itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.findViewById<View>(ViewIds.programCardSpacer)
                .visibility = View.GONE
        } else {
            itemView.setWidthPercent(75)
            itemView.findViewById<View>(ViewIds.programCardSpacer)
                .visibility = View.INVISIBLE
        }
    }
}
