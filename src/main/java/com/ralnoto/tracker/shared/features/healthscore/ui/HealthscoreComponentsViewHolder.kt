/*
 * Shows a HealthscoreComponentsUiModel as three value-and-bar pairs, whose views are looked up
 * once when the holder is built. bind sends each component through show with the model's shared
 * maxValue.
 */
package com.ralnoto.tracker.shared.features.healthscore.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.features.healthscore.ui.model.HealthscoreComponentsUiModel

/**
 * The lifestyle, body and feeling components of the health score, each as a value and a bar out of
 * the model's maxValue.
 */
class HealthscoreComponentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val lifestyleValueTv: TextView = view.findViewById(R.id.hsLifestyleValueTv)
    private val lifestyleBar: ProgressBar = view.findViewById(R.id.hsLifestyleBar)
    private val bodyValueTv: TextView = view.findViewById(R.id.hsBodyValueTv)
    private val bodyBar: ProgressBar = view.findViewById(R.id.hsBodyBar)
    private val feelingValueTv: TextView = view.findViewById(R.id.hsFeelingValueTv)
    private val feelingBar: ProgressBar = view.findViewById(R.id.hsFeelingBar)

    /**
     * Lifestyle, body and feeling all use the same maxValue, so their bars are drawn on one scale.
     */
    fun bind(item: HealthscoreComponentsUiModel) {
        show(lifestyleValueTv, lifestyleBar, item.lifestyle, item.maxValue)
        show(bodyValueTv, bodyBar, item.body, item.maxValue)
        show(feelingValueTv, feelingBar, item.feeling, item.maxValue)
    }

    private fun show(valueView: TextView, bar: ProgressBar, value: Int, maxValue: Int) {
        valueView.text = value.toString()
        // Max comes before progress because ProgressBar clamps progress to its current max. With
        // an old max of 100, setting progress 800 first would clamp it to 100 before the max is
        // raised to 1000.
        bar.max = maxValue
        bar.progress = value
    }

    companion object {
        fun create(parent: ViewGroup) = HealthscoreComponentsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_healthscore_components, parent, false)
        )
    }
}
