/*
 * Hosts a nested RecyclerView that lists one section's sessions inside an outer list row. The
 * inner list is looked up once when the holder is built. bind passes the section model and its
 * helpers to a new ProgramSessionsAdapter.
 */
package com.ralnoto.tracker.shared.features.sessions.viewholders

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.ProgramSessionsAdapter
import com.ralnoto.tracker.shared.features.sessions.model.SessionsSectionUiModel

class ProgramSessionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object FACTORY {
        fun create(parent: ViewGroup): ProgramSessionsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.program_sessions_item_layout, parent, false)
            return ProgramSessionsViewHolder(view)
        }
    }

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.programSessionsRv)

    fun bind(
        uiModels: SessionsSectionUiModel,
        brandManager: ThemeManager,
        imageDownloadService: ImageLoader,
        parentActivity: Activity
    ) {
        // Each bind builds and sets a new adapter, so a recycled row shows the latest section
        // model and never the sessions it showed before.
        recyclerView.adapter = ProgramSessionsAdapter(
            uiModels,
            brandManager,
            imageDownloadService,
            parentActivity
        )
    }
}
