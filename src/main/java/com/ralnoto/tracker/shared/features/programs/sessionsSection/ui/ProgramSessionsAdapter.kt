/*
 * Shows one SessionsSectionUiModel in a RecyclerView with a ProgramSessionViewHolder per item.
 * Each bind hands the item plus the theme manager, image loader and activity to the holder.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.ui

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.features.sessions.model.SessionsSectionUiModel
import com.ralnoto.tracker.shared.features.sessions.viewholders.ProgramSessionViewHolder

class ProgramSessionsAdapter(
        private val uiModels: SessionsSectionUiModel,
        private val brandManager: ThemeManager,
        private val imageDownloadService: ImageLoader,
        private val parentActivity: Activity) : RecyclerView.Adapter<ProgramSessionViewHolder>() {

    /**
     * The adapter keeps the model given at construction and has no method to replace it.
     */
    override fun getItemCount(): Int {
        return uiModels.items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramSessionViewHolder {
        return ProgramSessionViewHolder.create(parent)
    }

    /**
     * The position must be within uiModels.items, which getItemCount guarantees for RecyclerView
     * calls.
     */
    override fun onBindViewHolder(holder: ProgramSessionViewHolder, position: Int) {
        holder.bind(uiModels.items[position], brandManager, imageDownloadService, parentActivity)
    }

    /**
     * Runs the base recycle step first, then the holder's onAction hook.
     */
    override fun onViewRecycled(holder: ProgramSessionViewHolder) {
        super.onViewRecycled(holder)
        holder.onAction()
    }
}
