/*
 * Wraps the inflated programs_list_empty_item layout in a RecyclerView view holder. The companion
 * create method inflates it against the parent without attaching it, so the RecyclerView attaches
 * it later; the class also implements Action but adds no members.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.Action

class EmptyItemViewHolder(
    view: View
) : RecyclerView.ViewHolder(view), Action {

    companion object FACTORY {
        fun create(parent: ViewGroup): EmptyItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.programs_list_empty_item, parent, false
            )
            return EmptyItemViewHolder(view)
        }
    }
}
