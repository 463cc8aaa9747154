/*
 * Holds a heading row inflated from title_section_item_layout and exposes its text view, so
 * callers set the title directly.
 */
package sections.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once when the holder is built; there is no bind method, so callers write to this
     * view themselves.
     */
    val titleView: TextView = view.findViewById(R.id.titleTv)

    companion object {

        fun create(parent: ViewGroup): TitleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.title_section_item_layout, parent, false)

            return TitleViewHolder(view)
        }
    }
}
