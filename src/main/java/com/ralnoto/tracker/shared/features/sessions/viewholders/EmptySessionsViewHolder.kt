/*
 * Builds and fills the empty-sessions placeholder row. It inflates the layout without attaching
 * it, because RecyclerView attaches item views itself. It then copies the message and link text
 * from an EmptySessionsItemUiModel.
 */
package com.ralnoto.tracker.shared.features.sessions.viewholders

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.features.sessions.model.EmptySessionsItemUiModel

class EmptySessionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object FACTORY {
        fun create(parent: ViewGroup): EmptySessionsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.progam_sessions_section_empty_layout, parent, false)
            return EmptySessionsViewHolder(view)
        }
    }

    fun bind(activity: Activity, uiModel: EmptySessionsItemUiModel) {
        // Both lookups use safe calls, so a layout that lacks either TextView still binds and
        // skips that part.
        itemView.findViewById<TextView>(R.id.emptySessionsTextTv)?.text = uiModel.text
        itemView.findViewById<TextView>(R.id.emptySessionsLinkTv)?.let {
            it.text = uiModel.linkTitle
            it.setOnClickListener { uiModel.showPrograms(activity) }
        }
        // The link and the whole row share the same navigation, so a tap anywhere on the item
        // opens the programs list.
        itemView.setOnClickListener {
            uiModel.showPrograms(activity)
        }
    }
}
