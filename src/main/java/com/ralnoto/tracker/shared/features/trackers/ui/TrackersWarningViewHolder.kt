/*
 * Shows the trackers warning text with an icon drawn at its start. The plain warning is set first.
 * If building the spanned copy throws, the error is logged and the plain text stays visible.
 */
package com.ralnoto.tracker.shared.features.trackers.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.common.ui.CenteredImageSpan
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackersWarningUiModel

class TrackersWarningViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    fun bind(trackersWarningUiModel: TrackersWarningUiModel) {
        itemView.findViewById<TextView>(R.id.trackers_warning_text).text = trackersWarningUiModel.warning

        try {
            // The leading "*" is a placeholder that the span over index 0 to 1 draws the icon in
            // place of. The space keeps the icon apart from the warning text.
            val either = SpannableStringBuilder("* ${trackersWarningUiModel.warning}")
            either.setSpan(CenteredImageSpan(itemView.context, trackersWarningUiModel.iconResId), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            itemView.findViewById<TextView>(R.id.trackers_warning_text).setText(either, TextView.BufferType.SPANNABLE)
        } catch (e: Throwable) {
            ErrorReporter.logException(e)
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): TrackersWarningViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tracker_warning_prompt, parent, false)
            return TrackersWarningViewHolder(itemView)
        }
    }
}
