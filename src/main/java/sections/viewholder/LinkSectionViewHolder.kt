/*
 * Shows a titled row that hands its link to an IntentResolver, with the row's Context, when
 * tapped. create inflates the row. bind then sets the title and installs a new click listener,
 * replacing any listener from an earlier bind on this reused holder.
 */
package sections.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.IntentResolver

class LinkSectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private fun handleClick(
        link: String?,
        deeplinkingResolver: IntentResolver,
        holder: LinkSectionViewHolder,
        view: View,
    ) {
        // A null link makes the tap do nothing; otherwise the link is resolved with brandChange
        // off.
        link?.also {
            deeplinkingResolver.resolve(holder.itemView.context, it, brandChange = false)
        }
    }

    fun bind(
        title: String?,
        link: String?,
        deeplinkingResolver: IntentResolver,
    ) {
        itemView.findViewById<TextView>(R.id.linkTitleTv).text = title
        itemView.setOnClickListener {
            handleClick(link, deeplinkingResolver, this, it)
        }
    }

    companion object {

        fun create(parent: ViewGroup): LinkSectionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.link_section_item_layout, parent, false)

            return LinkSectionViewHolder(view)
        }
    }
}
