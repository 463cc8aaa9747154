/*
 * Binds an HsRevelationGoodToKnowUiModel to the revelation good-to-know row, whose done button
 * closes the screen. create inflates the layout, and the constructor finds the seven views once.
 * bind then fills them from the model and sets the click listener.
 */
package com.ralnoto.tracker.shared.features.healthscore.revelation.goodtoknow

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class RevelationGoodToKnowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.revelation_title)
    private val wheelIcon: ImageView = view.findViewById(R.id.revelation_wheel_icon)
    private val wheelDescription: TextView = view.findViewById(R.id.revelation_wheel_description)
    private val physicalHealthIcon: ImageView = view.findViewById(R.id.revelation_physical_health_icon)
    private val mentalWellbeingIcon: ImageView = view.findViewById(R.id.revelation_mental_wellbeing_icon)
    private val physicalMentalScoreDescription: TextView = view.findViewById(R.id.physical_mental_score_description)
    private val doneButton: Button = view.findViewById(R.id.revelation_done_button)

    fun bind(model: HsRevelationGoodToKnowUiModel) {
        title.text = model.title
        wheelIcon.setImageDrawable(model.wheelIcon)
        wheelDescription.text = model.wheelDescription
        physicalHealthIcon.setImageDrawable(model.physicalHealthIcon)
        mentalWellbeingIcon.setImageDrawable(model.mentalWellbeingIcon)
        physicalMentalScoreDescription.text = model.physicalMentalScoreDescription
        doneButton.text = model.done
        // The listener is replaced on each bind. It reads the context from the clicked view at
        // click time and does nothing when that context is not an Activity, such as a wrapped
        // context.
        doneButton.setOnClickListener { v ->
            val c = v.context
            (c as? Activity)?.apply {
                // The result is set before finish so the calling screen receives RESULT_OK when
                // this one closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): RevelationGoodToKnowViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.revelation_good_to_know_item_layout, parent, false)


            return RevelationGoodToKnowViewHolder(view)
        }
    }
}
