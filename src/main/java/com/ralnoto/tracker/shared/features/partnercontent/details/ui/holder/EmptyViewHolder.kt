/*
 * Inflates a fixed layout for an empty-state row and wraps it in a holder that keeps no views or
 * state. Inflation passes attachToRoot false so RecyclerView can attach the view itself.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import com.ralnoto.tracker.shared.common.ui.Action

internal class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {
    companion object Factory {

        fun create(parent: ViewGroup): EmptyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.programSessionsEmpty, parent, false)
            return EmptyViewHolder(view)
        }

    }
}
