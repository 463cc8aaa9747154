package com.ralnoto.tracker.shared.features.healthscore.timeline.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

/**
 * The timeline section of the health score details. Its layout hosts HsTimelinePagerFragment,
 * which reads the activity's view model itself, so the holder has nothing to bind.
 */
class HsTimelineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup) = HsTimelineViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.hs_timeline_item_layout, parent, false)
        )
    }
}
