/*
 * Shows program cards and progress icons from a list of SectionItem values in a RecyclerView. Each
 * item's classHash is its view type. onCreateViewHolder maps that type back to the first item with
 * the same hash to choose a holder factory, and onBindViewHolder casts the holder to match the
 * item at that position. Card clicks pass the program ID to onProgramClick, and recycled holders
 * that implement Action get onAction called.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import com.ralnoto.tracker.shared.core.classHash
import sections.model.IconItem
import sections.model.SectionItem
import sections.viewholder.ProgressViewHolder
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.browse.adapter.ProgramCardViewHolder
import com.ralnoto.tracker.shared.features.browse.model.ProgramUiModel
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramListItem

class ProgramsListRecyclerViewAdapter(
    private val imageDownloadService: ImageLoader,
    private val onProgramClick: (programID: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private var items: List<SectionItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].classHash
    }

    fun setItems(items: List<SectionItem>) {
        this.items = items
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The as? casts leave a holder of a different type unbound instead of throwing.
        when (item) {
            is ProgramUiModel.AvailableProgram -> {
                (holder as? ProgramCardViewHolder)?.bind(
                    item,
                    imageDownloadService,
                    true,
                    onProgramClick
                )
            }

            is IconItem -> {
                (holder as? ProgressViewHolder)?.bind(
                    item.firstDrawableRes,
                    item.secondDrawableRes,
                    item.centered
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the runtime type of the first item with this hash matters. If no item in the
        // current list has that hash, the else branch runs.
        return when (items.firstOrNull { it.classHash == viewType }) {
            is ProgramUiModel.AvailableProgram -> ProgramCardViewHolder.FACTORY.create(parent)
            is ProgramListItem -> EmptyItemViewHolder.FACTORY.create(parent)
            is IconItem -> ProgressViewHolder.FACTORY.create(parent)
            else -> {
                // An unknown type is logged and still gets a progress holder, so creation always
                // returns a holder.
                ErrorReporter.logDebug("ProgramsListRecyclerViewAdapter: Unsupported ui model")
                ProgressViewHolder.FACTORY.create(parent)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Holders that do not implement Action are skipped by the as? cast.
        val animatableViewHolder = holder as? Action
        animatableViewHolder?.onAction()
    }

}
