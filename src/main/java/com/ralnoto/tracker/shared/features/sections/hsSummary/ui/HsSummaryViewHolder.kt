package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

/**
 * The summary section of the health score details. Its layout hosts the summary fragments, which
 * read the activity's view model themselves, so the holder has nothing to bind.
 */
class HsSummaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup) = HsSummaryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.hs_summary_item_layout, parent, false)
        )
    }
}
