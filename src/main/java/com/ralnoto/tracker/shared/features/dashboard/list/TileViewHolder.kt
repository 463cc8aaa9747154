/*
 * Binds a regular dashboard item to a tile showing its icon, title, value and chevron, and routes
 * clicks either to the icon or to the whole row. As a DraggableViewHolder, it allows dragging
 * according to the model's isDraggable flag stored at bind time. When it is selected, it hands
 * itself to the owner's drag listener. Its value label joins the shared size group once, at
 * construction.
 */
package com.ralnoto.tracker.shared.features.dashboard.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitefen.R
import com.ralnoto.tracker.legacy.view.swipe.DraggableViewHolder
import com.ralnoto.tracker.shared.common.ui.customViews.SameSizeTextView
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardRegularItemUiModel

class TileViewHolder(
    itemView: View,
    private val startDragListener: (DraggableViewHolder) -> Unit,
    valueLabelsGroup: SameSizeTextView.SizeSyncGroup,
) : DraggableViewHolder(itemView) {
    /**
     * Copied from isDraggable on each bind, and false until the first bind.
     */
    private var checked = false

    init {
        itemView.findViewById<SameSizeTextView>(R.id.valueLabelTv).also(valueLabelsGroup::register)
    }

    override fun isDragEnabled(): Boolean {
        return checked
    }

    /**
     * Forwards the selection to the drag listener passed in by the adapter.
     */
    override fun onItemSelected() {
        startDragListener(this)
    }

    override fun onItemClear() {
    }

    private fun onIconClick(uiItemModel: DashboardRegularItemUiModel, tileViewHolder: TileViewHolder, view: View) {
        uiItemModel.onClickAction?.invoke(tileViewHolder.itemView.context, uiItemModel.id)
    }

    private fun onRowClick(uiItemModel: DashboardRegularItemUiModel, tileViewHolder: TileViewHolder, view: View) {
        uiItemModel.onClickAction?.invoke(tileViewHolder.itemView.context, uiItemModel.id)
    }

    fun bind(uiItemModel: DashboardRegularItemUiModel) {
        // An iconResId of 0 clears the icon instead of loading a resource.
        val drawableIcon = if (uiItemModel.iconResId != 0) itemView.context.getDrawable(uiItemModel.iconResId) else null

        val iconView = itemView.findViewById<ImageView>(R.id.iconIv)
        iconView.setImageDrawable(drawableIcon)

        itemView.findViewById<TextView>(R.id.titleTv).text =
            itemView.context.getString(uiItemModel.titleResId)

        itemView.findViewById<TextView>(R.id.valueLabelTv).text = uiItemModel.value

        // INVISIBLE rather than GONE keeps the chevron's space in the layout.
        itemView.findViewById<ImageView>(R.id.chevronIv).visibility =
            if (uiItemModel.isChevronVisible) View.VISIBLE else View.INVISIBLE

        // Only one of the row and the icon takes clicks. Both paths call the same onClickAction
        // with the item id.
        itemView.isClickable = !uiItemModel.isIconClickable
        iconView.isClickable = uiItemModel.isIconClickable

        if (uiItemModel.isIconClickable) {
            iconView.setOnClickListener { view -> onIconClick(uiItemModel, this, view) }
        } else {
            itemView.setOnClickListener { view -> onRowClick(uiItemModel, this, view) }
        }

        // Read later by isDragEnabled when canMoveItem checks a drag.
        checked = uiItemModel.isDraggable
    }
}
