/*
 * Builds the trackers popup content: one bordered TrackerConnectionViewHolder row per model, a
 * dismiss button, and a trackers-list button shown only when connected is true. The caller
 * supplies the actions for both buttons.
 */
package com.ralnoto.tracker.shared.features.trackers.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mitefen.R
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackerConnectionUiModel

object TrackersPopupView {
    fun createPopupView(context: Context, trackers: List<TrackerConnectionUiModel>, connected: Boolean, onDismiss: () -> Unit, onTrackersList: () -> Unit): View {
        val inflater = LayoutInflater.from(context)
        // The view is inflated without a parent, so the hosting PopupWindow decides its size.
        return (inflater.inflate(R.layout.trackers_popup, null, false) as ViewGroup).also { root ->
            val popupContentLayout = root.findViewById<ViewGroup>(R.id.popup_content_layout)
            val dismissButton = root.findViewById<View>(R.id.popup_dismiss_button)
            val trackersListButton = root.findViewById<View>(R.id.popup_trackers_list_button)

            trackersListButton.visibility = if (connected) View.VISIBLE else View.GONE

            dismissButton.setOnClickListener { onDismiss() }
            trackersListButton.setOnClickListener { onTrackersList() }

            trackers.forEach { trackerConnectionUiModel ->
                TrackerConnectionViewHolder.create(popupContentLayout).apply {
                    bind(trackerConnectionUiModel, true)
                    popupContentLayout.addView(itemView)
                    // This replaces the click listener set by bind, so a row tap runs retryAction
                    // and then closes the popup.
                    itemView.setOnClickListener { trackerConnectionUiModel.retryAction?.invoke(); onDismiss() }
                }
            }
        }
    }
}
