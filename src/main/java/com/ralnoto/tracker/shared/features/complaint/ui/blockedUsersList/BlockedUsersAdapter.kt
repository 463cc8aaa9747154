/*
 * Shows a list of mixed section items: blocked-user rows, title rows and placeholder icon rows.
 * The owner replaces items as a whole and then notifies the adapter. Each item class gets its own
 * view type. The holder for a type is built from the first item of that class.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.core.classHash
import app.avatar.ImageLoader
import sections.model.IconItem
import sections.model.SectionItem
import sections.model.TitleItem
import sections.viewholder.ProgressViewHolder
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.viewholders.TitleViewHolder
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.viewholders.UserViewHolder

class BlockedUsersAdapter(
    private val imageDownloadService: ImageLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by the owner, which must then call a notify method; the adapter never
     * changes it itself.
     */
    var items: List<SectionItem> = emptyList()

    /**
     * One view type per item class: all users share a type, all icon rows share another.
     */
    override fun getItemViewType(position: Int) = items[position].classHash()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A user row gets its data at bind time, including the click callback it carries.
        when (item) {
            is BlockedUserUiModel -> (holder as? UserViewHolder)?.bind(item, imageDownloadService)
            is TitleItem -> return
            is IconItem -> (holder as? ProgressViewHolder)?.bind(item.firstDrawableRes, 0, hide = true, adjustMargins = item.centered)
            else -> TODO()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Only the type is known here, so the first item of that class stands in for all of them;
        // a title holder therefore shows that first TitleItem.
        val item = items.firstOrNull { it.classHash() == type }
        return when (item) {
            is BlockedUserUiModel -> UserViewHolder.create(parent)
            is TitleItem -> TitleViewHolder.create(parent, item)
            is IconItem -> ProgressViewHolder.create(parent)
            else -> TODO()
        }
    }

    override fun getItemCount() = items.size

    /**
     * Holders that implement Action get onAction each time the list recycles them.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Action)?.onAction()
    }
}
