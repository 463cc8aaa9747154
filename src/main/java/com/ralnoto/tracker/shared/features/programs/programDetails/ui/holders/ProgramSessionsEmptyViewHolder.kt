/*
 * Holds the static empty-state row of the sessions list; it has no bind, as the inflated layout
 * carries all of its content.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.Action

internal class ProgramSessionsEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    companion object {
        /**
         * Inflates without attaching, leaving that to RecyclerView.
         */
        fun create(parent: ViewGroup): ProgramSessionsEmptyViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.program_sessions_empty, parent, false)
            return ProgramSessionsEmptyViewHolder(view)
        }
    }
}
