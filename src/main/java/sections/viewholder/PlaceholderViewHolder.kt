/*
 * Holds a row inflated from whatever layout the caller names, used as a blinking placeholder.
 */
package sections.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.shared.common.ui.startBlinking

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Only starts the blinking; passing false does nothing here, so it does not itself stop an
     * animation that is already running.
     */
    fun setVisible(visible: Boolean) {
        if (visible) {
            itemView.startBlinking()
        }
    }

    companion object FACTORY {

        fun create(
            parent: ViewGroup,
            @LayoutRes layoutResId: Int,
        ): PlaceholderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(layoutResId, parent, false)

            return PlaceholderViewHolder(view)
        }
    }
}
