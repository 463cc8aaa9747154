/*
 * Binds a smoking habits card in a RecyclerView: bind wires the edit icon to the model's edit
 * action and subscribes the value text to the model's LiveData. The holder remembers the LiveData
 * it last observed, so a rebind after recycling first detaches its one observer from the old
 * model. When the item's context is not a LifecycleOwner, nothing is observed and the text keeps
 * its previous value.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ViewIds

class SmokingHabitsCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {

        fun create(parent: ViewGroup) =
            SmokingHabitsCardViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.smoking_habits_card_item, parent, false))
    }

    private val valueTextView = itemView.findViewById<TextView>(ViewIds.smokingHabitsValueTv)

    private var valueData: LiveData<String>? = null

    private val valueObserver = Observer<String> { value -> bindValue(value) }

    fun bind(data: SmokingHabitsCardUiModel) {
        itemView.findViewById<ImageView>(ViewIds.smokingHabitsEditIv)?.setOnClickListener { invokeEditClick(data, it) }

        // Detach from the previous model first, or a recycled holder would also show updates from
        // the item it showed before.
        valueData?.removeObserver(valueObserver)
        valueData = data.valueLiveData
        (itemView.context as? LifecycleOwner)?.let {
            data.valueLiveData.observe(it, valueObserver)
        }
    }

    private fun invokeEditClick(data: SmokingHabitsCardUiModel, it: View?) {
        data.onEditClick.invoke(it!!.context)
    }

    private fun bindValue(value: String?) {
        valueTextView.text = value
    }
}
