/*
 * Adapter for the program details list, fed whole lists by updateItems from the activity's
 * LiveData observer. Each row's view type is its model's classHash. onCreateViewHolder maps a type
 * back to a holder by finding the first current item with that hash. The tabs row gets the status
 * callback when it is created rather than when it is bound.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import app.avatar.ImageLoader
import com.ralnoto.tracker.shared.core.classHash
import sections.model.LayoutItem
import sections.model.SectionItem
import sections.viewholder.PlaceholderViewHolder
import sections.viewholder.ProgressViewHolder
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.sessions.model.ProgramSessionUiModel
import com.ralnoto.tracker.shared.features.sessions.viewholders.ProgramSessionViewHolder
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders.ProgramDetailsHeaderViewHolder
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders.ProgramDetailsTabsViewHolder
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders.ProgramSessionsEmptyViewHolder
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramDescriptionUiModel
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramEmptyUiModel
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramSessionsStatusSelectorUiModel

class ProgramDetailsAdapter(
    private val brandManager: ThemeManager,
    private val imageDownloadService: ImageLoader,
    private val parentActivity: Activity,
    private val onSessionStatusSelected: (ProgramSessionsStatusSelectorUiModel.SessionStatus) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is replaced only inside updateItems, after the diff against the old list has been
     * computed.
     */
    var items: List<SectionItem> = emptyList()
        private set

    override fun getItemCount(): Int = items.size

    /**
     * onCreateViewHolder reverses this by searching items for a model with the same classHash.
     */
    override fun getItemViewType(position: Int): Int = items[position].classHash

    fun updateItems(updatedUiModels: List<SectionItem>) {
        try {
            val diffCallback = object : DiffUtil.Callback() {
                // Content equality reuses row identity. Two status selectors therefore count as
                // unchanged, so switching tabs does not rebind the tabs row.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                   return areItemsTheSame(oldItemPosition, newItemPosition)
                }

                // equal items, or any two status selectors, count as the same row
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition] == updatedUiModels[newItemPosition] ||
                            items[oldItemPosition] is ProgramSessionsStatusSelectorUiModel && updatedUiModels[newItemPosition] is ProgramSessionsStatusSelectorUiModel
                }

                override fun getNewListSize(): Int = updatedUiModels.size

                override fun getOldListSize(): Int = items.size

            }

            // The diff is computed while items still holds the old list. Items must then be
            // swapped before dispatching, because the resulting bind calls read from items.
            val result =  DiffUtil.calculateDiff(diffCallback)
            items = updatedUiModels
            result.dispatchUpdatesTo(this)
        } catch (e: Throwable) {
            // Any failure while diffing or dispatching is only logged. If it happens before the
            // assignment, the adapter keeps the old list.
            ErrorReporter.logException(e)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Only header, session and placeholder rows are bound; selector and empty rows get nothing
        // after creation. A holder of a mismatched kind is skipped without error.
        when (item) {
            is ProgramDescriptionUiModel -> {
                if(holder is ProgramDetailsHeaderViewHolder) {
                    holder.bind(item, brandManager, imageDownloadService)
                }
            }
            is ProgramSessionUiModel -> {
                if(holder is ProgramSessionViewHolder) {
                    holder.bind(item, brandManager, imageDownloadService, parentActivity)
                }
            }
            is LayoutItem -> {
                if(holder is PlaceholderViewHolder) {
                    // Visibility follows the item's clickable flag, which the view model's error
                    // rows set to false.
                    holder.setVisible(item.clickable)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If no current item carries this hash, item is null and falls through to the progress
        // holder below.
        val item = items.firstOrNull { item ->
            item.classHash == viewType
        }

        return when (item) {
            is ProgramDescriptionUiModel -> ProgramDetailsHeaderViewHolder.create(parent)
            is ProgramSessionsStatusSelectorUiModel -> ProgramDetailsTabsViewHolder.create(parent, onSessionStatusSelected)
            is ProgramSessionUiModel -> ProgramSessionViewHolder.FACTORY.create(parent)
            is ProgramEmptyUiModel -> ProgramSessionsEmptyViewHolder.create(parent)
            is LayoutItem -> {
                PlaceholderViewHolder.FACTORY.create(parent, item.layoutResId)
            }
            else -> {
                // Unmatched models get a progress holder instead of failing, so the list still
                // renders.
                ErrorReporter.logDebug("ProgramDetailsAdapter: Unsupported ui model")
                ProgressViewHolder.FACTORY.create(parent)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // Holders implementing Action are told when they are recycled.
        if (holder is Action) {
            (holder as Action?)!!.onAction()
        }
    }
}
