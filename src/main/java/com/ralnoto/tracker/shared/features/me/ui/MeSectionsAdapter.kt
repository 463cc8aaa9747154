/*
 * Base RecyclerView adapter for section items that gives each item class its own view type.
 */
package com.ralnoto.tracker.shared.features.me.ui

import androidx.recyclerview.widget.RecyclerView

import com.ralnoto.tracker.shared.core.classHash
import sections.model.SectionItem
import com.ralnoto.tracker.shared.common.ui.Action

abstract class MeSectionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<SectionItem> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].classHash

    /**
     * Holders that implement Action run their action whenever they are recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        (holder as? Action)?.onAction()
    }
}
