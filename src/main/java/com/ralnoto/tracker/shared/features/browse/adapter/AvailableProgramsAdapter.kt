/*
 * Shows program UI models in a RecyclerView, with a full program card for available programs and a
 * compact card for the footer. Each item's view type is its classHash, and onCreateViewHolder maps
 * a view type back to an item in programs to choose the factory. So that list must already hold a
 * matching item when holders are created.
 */
package com.ralnoto.tracker.shared.features.browse.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import com.ralnoto.tracker.shared.core.classHash
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.browse.model.ProgramUiModel

class AvailableProgramsAdapter(
    private val imageDownloadService: ImageLoader,
    private val onProgramClicked: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing this list sends no change notification from the adapter, so the caller has to
     * notify it.
     */
    var programs: List<ProgramUiModel> = listOf()

    override fun getItemCount(): Int {
        return programs.size
    }

    override fun getItemViewType(position: Int): Int {
        return programs[position].classHash
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The layout is compact only when the list has exactly one entry. A program plus the
        // footer is size 2, so neither of them is compact.
        val isSingleItem = programs.size == 1
        when (val program = programs[position]) {
            is ProgramUiModel.AvailableProgram -> {
                if (holder is ProgramCardViewHolder) {
                    holder.bind(
                        program,
                        imageDownloadService = imageDownloadService,
                        compactView = isSingleItem,
                        onProgramClicked = onProgramClicked
                    )
                }
            }
            is ProgramUiModel.Footer -> {
                if (holder is CompactProgramCardViewHolder) {
                    holder.setCompact(isSingleItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is resolved back to the first item of the matching kind.
        return when (val program = programs.find { it.classHash == viewType } as ProgramUiModel) {
            is ProgramUiModel.AvailableProgram -> ProgramCardViewHolder.FACTORY.create(
                parent = parent,
                addBottomPadding = false
            )
            is ProgramUiModel.Footer -> CompactProgramCardViewHolder.FACTORY.create(parent)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Any holder implementing Action gets onAction when it is recycled, after the superclass
        // call.
        if (holder is Action) {
            holder.onAction()
        }
    }
}
