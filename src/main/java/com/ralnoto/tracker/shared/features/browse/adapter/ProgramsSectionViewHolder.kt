/*
 * Hosts a horizontal nested list of program cards inside one section row and keeps its scroll
 * position across rebinding. onAction saves the layout manager state. The next bind swaps in the
 * new programs and then restores that state, or scrolls to the start when no state is saved or the
 * hasBecomeEmpty check fires.
 */
package com.ralnoto.tracker.shared.features.browse.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ViewIds
import app.avatar.ImageLoader
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.browse.model.ProgramsCollectionUiModel

class ProgramsSectionViewHolder(
    view: View,
    imageDownloadService: ImageLoader,
    onProgramClicked: (String) -> Unit
) : RecyclerView.ViewHolder(view), Action {

    companion object FACTORY {

        fun create(
            parent: ViewGroup,
            imageDownloadService: ImageLoader,
            onProgramClicked: (String) -> Unit
        ): ProgramsSectionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.programs_section, parent, false)
            return ProgramsSectionViewHolder(view, imageDownloadService, onProgramClicked)
        }
    }

    private val programsRecyclerView: RecyclerView = view.findViewById(ViewIds.programsSectionRv)
    private var hadPrograms = false
    private var savedLayoutState: Parcelable? = null

    init {
        programsRecyclerView.adapter = AvailableProgramsAdapter(
            imageDownloadService, onProgramClicked
        )
        (programsRecyclerView.layoutManager as LinearLayoutManager).orientation =
            RecyclerView.HORIZONTAL
    }

    // true when the previous binding had isExpanded set and this one does not;
    // the flag of this binding is remembered for the next call
    private val ProgramsCollectionUiModel.hasBecomeEmpty: Boolean
        get() {
            val hasBecomeEmpty = hadPrograms && !isExpanded()
            hadPrograms = isExpanded()
            return hasBecomeEmpty
        }

    override fun onAction() {
        savedLayoutState = (programsRecyclerView.layoutManager as LinearLayoutManager)
            .onSaveInstanceState()
    }

    fun bind(uiModel: ProgramsCollectionUiModel) {
        (programsRecyclerView.adapter as? AvailableProgramsAdapter)?.programs = uiModel.programs
        // The adapter is updated and notified before the state is restored, so the restored
        // position applies to the new items.
        programsRecyclerView.adapter?.notifyDataSetChanged()
        // Each read of hasBecomeEmpty updates hadPrograms, so it must be read exactly once per
        // bind.
        if (uiModel.hasBecomeEmpty) {
            savedLayoutState = null
        }
        try {
            // The saved state is not cleared after use, so later binds restore it again until
            // onAction saves a new one or hasBecomeEmpty clears it. Failures while restoring or
            // scrolling are only logged.
            if (savedLayoutState != null) {
                (programsRecyclerView.layoutManager as LinearLayoutManager)
                    .onRestoreInstanceState(savedLayoutState)
            } else {
                programsRecyclerView.scrollToPosition(0)
            }
        } catch (e: Throwable) {
            ErrorReporter.logException(e)
        }
    }
}
