/*
 * Inflates the diet options card and binds it to a DietOptionsUiModel. The edit icon runs the
 * model's click action with the view's context, and the title follows the model's LiveData. On
 * each bind, one observer instance moves from the previous model's LiveData to the new one, so a
 * recycled holder shows only its current model's text.
 */
package com.ralnoto.tracker.shared.features.diet.options.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R

class DietOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * region Views
     */

    private val titleView: TextView = itemView.findViewById(R.id.diet_options_text)

    private var dietData: LiveData<String>? = null

    /**
     * This is kept as a single instance so that bind can detach exactly this observer from the
     * earlier LiveData.
     */
    private val dietObserver = Observer<String> { value -> showDietText(value) }

    /**
     * region Factory
     */

    companion object Factory {
        fun create(parent: ViewGroup) = DietOptionsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.diet_options_card_item, parent, false)
        )
    }

    /**
     * region Bind
     */

    fun bind(uiModel: DietOptionsUiModel) {
        // The listener is replaced on every bind so that a click always uses the model bound most
        // recently.
        val iconWarningImage = itemView.findViewById<ImageView>(R.id.diet_options_edit)
        iconWarningImage?.setOnClickListener { view ->
            handleEditClick(uiModel, view)
        }
        val context = itemView.context
        // Observation needs a LifecycleOwner. If the context is not one, nothing is observed and
        // the title keeps whatever text it had.
        val lifecycleOwner = context as? LifecycleOwner

        // The observer must leave the old LiveData before the field is reassigned, or a recycled
        // holder would keep receiving the previous model's updates.
        dietData?.removeObserver(dietObserver)
        dietData = uiModel.dietLiveData
        lifecycleOwner?.let {
            uiModel.dietLiveData.observe(it, dietObserver)
        }
    }
    
    private fun handleEditClick(uiModel: DietOptionsUiModel, view: View) {
        uiModel.onEditClick(view.context)
    }

    private fun showDietText(text: String?) {
        titleView.text = text
    }
}
