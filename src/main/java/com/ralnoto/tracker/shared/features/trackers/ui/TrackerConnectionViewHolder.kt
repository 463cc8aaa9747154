/*
 * Fills a tracker connection row (name, last-sync text, service icon, optional card border and
 * optional warning icon) from a TrackerConnectionUiModel. Factory.create inflates the row, and
 * bind can run again on the same holder, so every view property is set on each call. The plain
 * last-sync text is set first and replaced by a spanned copy only when a warning icon is present.
 * If building that span throws, the error is logged and the plain text stays.
 */
package com.ralnoto.tracker.shared.features.trackers.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.core.shared.ui.common.dpToPxInt
import com.google.android.material.card.MaterialCardView
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackerConnectionUiModel

class TrackerConnectionViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    fun bind(trackerConnectionUiModel: TrackerConnectionUiModel, bordersVisible: Boolean = false) {
        val lastSyncTextView = itemView.findViewById<TextView>(R.id.tracker_last_sync)
        itemView.findViewById<TextView>(R.id.tracker_name).text = trackerConnectionUiModel.name
        lastSyncTextView.text = trackerConnectionUiModel.lastSync
        itemView.findViewById<ImageView>(R.id.tracker_icon).setImageResource(trackerConnectionUiModel.iconResId)
        // Both widths are set so a reused card does not keep a border from an earlier bind. A view
        // that is not a MaterialCardView gets no border at all.
        itemView.let { if (it is MaterialCardView) it.strokeWidth = if (bordersVisible) dpToPxInt(1) else dpToPxInt(0) }
        trackerConnectionUiModel.warningIconResId?.let { warningIconResId ->
            try {
                val either = SpannableStringBuilder("${trackerConnectionUiModel.lastSync} *")
                // The span covers only the trailing "*" (length - 1 to length), so the icon is
                // drawn in place of that character. For example, "Synced *" has length 8, so the
                // span covers 7 to 8.
                either.setSpan(ImageSpan(itemView.context, warningIconResId), either.length - 1, either.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                lastSyncTextView.setText(either, TextView.BufferType.SPANNABLE)
            } catch (e: Throwable) {
                ErrorReporter.logException(e)
            }
        }
        // The check reads the model string, so an empty last-sync hides the line even when a
        // warning icon was appended.
        lastSyncTextView.visibility = if (trackerConnectionUiModel.lastSync.isEmpty()) View.GONE else View.VISIBLE
        itemView.setOnClickListener { trackerConnectionUiModel.retryAction?.invoke() }
    }

    companion object Factory {
        fun create(parent: ViewGroup): TrackerConnectionViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tracker_section_item, parent, false)
            return TrackerConnectionViewHolder(itemView)
        }
    }
}
