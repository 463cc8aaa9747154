/*
 * Shows a titled row that runs a Context action when tapped. create inflates the row, and bind
 * sets the title and replaces the click listener on each call.
 */
package sections.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class ActionSectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private fun handleClick(action: ((Context) -> Unit), holder: ActionSectionViewHolder, view: View) {
        // Runs the action with the row's own Context, the one the view was inflated in.
        action.invoke(holder.itemView.context)
    }

    fun bind(
        title: String?,
        action: (Context) -> Unit,
    ) {
        itemView.findViewById<TextView>(R.id.linkTitleTv).text = title
        itemView.setOnClickListener {
            handleClick(action, this, it)
        }
    }

    companion object {

        fun create(parent: ViewGroup): ActionSectionViewHolder {
            // Shares the link row layout, so that layout must contain linkTitleTv.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.link_section_item_layout, parent, false)

            return ActionSectionViewHolder(view)
        }
    }
}
