/*
 * Feeds a RecyclerView a mixed list of dashboard items. Regular items become TileViewHolder tiles
 * and prompt items become PromptViewHolder rows, and each item's class hash serves as its view
 * type. A touch-down on a draggable regular tile calls the constructor's startDragListener. The
 * ItemTouchAdapter callbacks canMoveItem and moveItem then reorder the items list as the drag
 * crosses other tiles. Every tile shares one size-sync group for its value label.
 */
package com.ralnoto.tracker.shared.features.dashboard.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.core.classHash
import sections.model.SectionItem
import com.ralnoto.tracker.legacy.view.swipe.DraggableViewHolder
import com.ralnoto.tracker.legacy.view.swipe.ItemTouchAdapter
import com.ralnoto.tracker.shared.common.ui.customViews.SameSizeTextView
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardPromptItemUiModel
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardRegularItemUiModel
import java.util.Collections

class DashboardAdapter(
    private val startDragListener: (DraggableViewHolder) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchAdapter {

    /**
     * The owner replaces this list whole. Counting, binding and the view-type lookup all read it,
     * so the owner must notify the adapter after assigning it.
     */
    var items: List<SectionItem> = emptyList()

    /**
     * Shared by every TileViewHolder this adapter creates, so their value labels register in one
     * group.
     */
    private val valueLabelsGroup = SameSizeTextView.SizeSyncGroup()

    /**
     * Moves the item at from to position to by swapping neighbours one step at a time, which
     * shifts the items in between by one. Example: from 1 to 3 on [A,B,C,D] gives [A,C,D,B].
     */
    private fun reorderItems(from: Int, to: Int) {
        val newItems = items.toMutableList()
        if (from < to) {
            for (i in from until to) {
                Collections.swap(newItems, i, i + 1)
            }
        } else {
            // Moving upward, from 3 to 1 on [A,B,C,D] gives [A,D,B,C].
            for (i in from downTo to + 1) {
                Collections.swap(newItems, i, i - 1)
            }
        }
        items = newItems.toList()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupDragTouch(
        holder: RecyclerView.ViewHolder,
        uiModel: DashboardRegularItemUiModel,
    ) {
        // Returns false so the touch is not consumed and the row's own click handling still gets
        // it. Only ACTION_DOWN on a draggable model starts a drag.
        holder.itemView.setOnTouchListener { v, event ->
            if (uiModel.isDraggable && event?.action == MotionEvent.ACTION_DOWN) {
                if (holder is DraggableViewHolder) {
                    startDragListener(holder)
                }
            }
            false
        }
    }

    /**
     * Both holders must be DraggableViewHolders with drag enabled, so prompt rows and
     * non-draggable tiles are never swapped.
     */
    override fun canMoveItem(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val draggableTarget = target as? DraggableViewHolder
        return draggableTarget?.isDragEnabled() == true && (source as? DraggableViewHolder)?.isDragEnabled() == true
    }

    /**
     * Refuses a target at or past the end. The list is reordered before notifyItemMoved, so any
     * rebind reads the new order.
     */
    override fun moveItem(from: Int, to: Int): Boolean {
        if (to < items.size) {
            reorderItems(from, to)
            notifyItemMoved(from, to)
            return true
        }

        return false
    }

    /**
     * Swipe-to-dismiss has no effect; items can only be reordered.
     */
    override fun dismissItem(position: Int) {}

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Items of the same class share one view type, and the type is mapped back to a holder
        // class in onCreateViewHolder.
        return items[position].classHash()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiItemModel = items[position]

        when (uiItemModel) {
            is DashboardRegularItemUiModel -> {
                (holder as? TileViewHolder)?.bind(uiItemModel)
                // Runs on every bind, so a recycled holder's touch listener is replaced with one
                // for the current model.
                setupDragTouch(holder, uiItemModel)
            }
            is DashboardPromptItemUiModel -> {
                (holder as? PromptViewHolder)?.bind(uiItemModel)
            }
        }
    }

    // The view type is the item's class hash, so it is resolved back to a matching item here.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (items.any { it.classHash() == viewType } && items.first { it.classHash() == viewType } is DashboardRegularItemUiModel) {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.dashboard_item_layout, parent, false)

        // Tiles get the adapter's drag listener and the shared label group.
        TileViewHolder(
            itemView = view,
            startDragListener = startDragListener,
            valueLabelsGroup = valueLabelsGroup,
        )
    } else {
        // Any view type not resolved to a regular item falls through here, including one no
        // current item has.
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.dashboard_prompt_layout, parent, false)

        PromptViewHolder(view = view)
    }
}
