/*
 * Binds a GoodToKnowUiModel to the good-to-know section row. create inflates the row layout, and
 * the constructor looks up its five views once. After that, bind only copies model values into
 * them whenever a row is shown or reused.
 */
package com.ralnoto.tracker.shared.features.healthscore.details.goodtoknow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class GoodToKnowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val wheelIcon: ImageView = view.findViewById(R.id.hs_details_wheel_icon)
    private val title: TextView = view.findViewById(R.id.hs_details_wheel_description)
    private val physicalHealthIcon: ImageView = view.findViewById(R.id.hs_details_physical_health_icon)
    private val mentalWellbeingIcon: ImageView = view.findViewById(R.id.hs_details_mental_wellbeing_icon)
    private val physicalMentalScoreDescription: TextView = view.findViewById(R.id.physical_mental_score_description)

    /**
     * Sets every view on each call, so a reused row keeps nothing from an earlier model. A null
     * icon clears its image.
     */
    fun bind(model: GoodToKnowUiModel) {
        wheelIcon.setImageDrawable(model.wheelIcon)
        title.text = model.wheelDescription
        physicalHealthIcon.setImageDrawable(model.physicalHealthIcon)
        mentalWellbeingIcon.setImageDrawable(model.mentalWellbeingIcon)
        physicalMentalScoreDescription.text = model.physicalMentalScoreDescription
    }

    companion object Factory {
        fun create(parent: ViewGroup): GoodToKnowViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passes false for attachToRoot so the RecyclerView attaches the row itself, while
            // parent still supplies the layout parameters.
            val view = inflater.inflate(R.layout.hs_details_good_to_know_item_layout, parent, false)
            return GoodToKnowViewHolder(view)
        }
    }
}
