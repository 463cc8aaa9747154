/*
 * Shows a progress row made of two placeholder images. create inflates progress_item_layout. bind
 * then sets both drawables, can zero the first image's vertical margins, and by default starts
 * both images blinking.
 */
package sections.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.core.shared.ui.common.dpToPxInt
import com.ralnoto.tracker.shared.common.ui.startBlinking

class ProgressViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Both image views are looked up once, at construction, so the layout must hold both ids.
     */
    private val firstPlaceholder: ImageView = view.findViewById(R.id.progressPlaceholder1)

    private val secondPlaceholder: ImageView = view.findViewById(R.id.progressPlaceholder2)

    /**
     * Starts both images blinking; nothing in this method changes their visibility.
     */
    private fun hidePlaceholders() {
        itemView.apply {
            firstPlaceholder.startBlinking()
            secondPlaceholder.startBlinking()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun bind(
        @DrawableRes firstRes: Int = R.drawable.progress_placeholder_first,
        @DrawableRes secondRes: Int = R.drawable.progress_placeholder_second,
        hide: Boolean = true,
        adjustMargins: Boolean = false
    ) {
        // firstRes is loaded without a zero check, so it must name an existing drawable.
        firstPlaceholder.setImageDrawable(itemView.context.getDrawable(firstRes))

        // A secondRes of 0 leaves the second image's current drawable in place, which on a reused
        // holder may be one from an earlier bind.
        if(secondRes != 0)
            secondPlaceholder.setImageDrawable(
                if (secondRes == 0)
                    null
                else
                    itemView.context.getDrawable(secondRes)
            )

        if (adjustMargins) {
            // Only LinearLayout params get their top and bottom margins set to zero.
            val params = firstPlaceholder.layoutParams as? LinearLayout.LayoutParams
            params?.topMargin = 0.dpToPxInt()
            params?.bottomMargin = 0.dpToPxInt()

            firstPlaceholder.layoutParams = params
        }

        // hide defaults to true, so a bare bind() call starts the blinking.
        if (hide) {
            hidePlaceholders()
        }
    }

    companion object FACTORY {

        fun create(parent: ViewGroup): ProgressViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.progress_item_layout, parent, false)

            return ProgressViewHolder(view)
        }
    }
}
