/*
 * Lists a rewards year section from a fixed list of rows given at construction. The row's class
 * picks the view type, the view type picks the layout and holder, and binding casts the holder
 * back by the row's class. These three when blocks must stay in step.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class YearSectionAdapter(private val items: List<YearSectionRow>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val ITEM_TYPE_TITLE = 0
        private const val ITEM_TYPE_ACTION = 1
    }

    override fun getItemCount() = items.size

    /**
     * YearSectionRow is sealed, so this when needs no else branch, and a new row class fails to
     * compile here until it is mapped.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is TitleRow -> ITEM_TYPE_TITLE
        is ActionRow -> ITEM_TYPE_ACTION
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (val item = items[position]) {
        is TitleRow -> (holder as TitleViewHolder).bind(item)
        is ActionRow -> (holder as ActionViewHolder).bind(item)
    }

    /**
     * Each view type inflates its own layout without attaching it to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_TYPE_TITLE -> {
                val itemView: View = inflater.inflate(R.layout.rewards_year_section_title, parent, false)
                TitleViewHolder(itemView)
            }

            ITEM_TYPE_ACTION -> {
                val itemView: View = inflater.inflate(R.layout.rewards_year_section_action_item, parent, false)
                ActionViewHolder(itemView)
            }

            else -> throw IllegalStateException("View type $viewType not supported")
        }
    }
}
