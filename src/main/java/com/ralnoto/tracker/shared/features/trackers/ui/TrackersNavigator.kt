/*
 * Routes a Destination to a screen. SettingsDestination starts the connection settings activity
 * with a TrackingState built from the host activity. ServiceDestination starts a per-service
 * screen with the service's id, name and connected count in a Bundle. TrackersListDestination
 * shows a centered, dimmed popup of tracker rows and reports a screen event. The popup's list
 * button calls navigate again with SettingsDestination, so that route ends on the same settings
 * path.
 */
package com.ralnoto.tracker.shared.features.trackers.ui

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.mitefen.R
import app.core.shared.ui.common.dimPopupWindow
import app.core.shared.ui.common.dpToPxInt
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackerConnectionUiModel

object TrackersNavigator {
    /**
     * Navigate hostActivity to trackersDestination route, reporting
     * hostActivityTrackingTitle to analytics.
     */
    fun navigate(hostActivity: Activity, hostActivityTrackingTitle: String, trackersDestination: Destination) {
        // SettingsDestination is a singleton object, so this equality check matches exactly that
        // instance.
        if (trackersDestination == Destination.SettingsDestination) {
            val trackingState = TrackingState().apply {
                setRootActivity(hostActivity::class.java)
                setScreenTitle(hostActivityTrackingTitle)
            }
            SettingsConnectionsActivity.start(hostActivity, false, trackingState)
        } else if (trackersDestination is Destination.ServiceDestination) {
            // The id is compared with the native_service_id string resource. The native service
            // gets one request code and every other service gets the other.
            val requestCode = if (hostActivity.getString(R.string.native_service_id) == trackersDestination.id) {
                43977
            } else {
                43980
            }
            val bundle = Bundle().apply {
                putString("bundle_key_service_id", trackersDestination.id);
                putString("bundle_key_service_name", trackersDestination.name)
                putInt("bundle_key_services_connected", trackersDestination.connectedCount)
            }
            ActivityWithArrowBack.startWithParams(hostActivity, requestCode, bundle)
        } else if (trackersDestination is Destination.TrackersListDestination) {
            showPopup(hostActivity, trackersDestination, hostActivityTrackingTitle)
        }
    }

    // Local routes

    private fun showPopup(activity: Activity, trackersListDestination: Destination.TrackersListDestination, hostActivityTrackingTitle: String) {
        // The reference is declared before the view so both button callbacks can capture it. It is
        // assigned before the popup is shown, so it is set by the time a button can be tapped.
        var popupWindowRef: PopupWindow? = null
        val popupView = TrackersPopupView.createPopupView(activity, trackersListDestination.uiModels, trackersListDestination.connected,
            {
                popupWindowRef?.dismiss()
            },
            {
                // Settings is opened before the popup is dismissed.
                navigate(activity, hostActivityTrackingTitle, Destination.SettingsDestination)
                popupWindowRef?.dismiss()
            })
        val realScreenSize = ViewUtils.getRealScreenSize(activity)
        // The popup width is the real screen width minus this offset, and the height wraps
        // content. For example, if dpToPxInt(70) returns 210 on a 1080px-wide screen, the popup is
        // 870px wide. The final true makes the window focusable.
        val popupWidthOffsetPx = dpToPxInt(70)
        popupWindowRef = PopupWindow(popupView, realScreenSize.x - popupWidthOffsetPx, ViewGroup.LayoutParams.WRAP_CONTENT, true).also { popupWindow ->
            popupWindow.elevation = popupView.elevation
            popupWindow.animationStyle = R.style.AnimationPopupWindowToast
        }

        // show popup at the center of the screen
        val contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        // The popup is anchored to the activity's content view with CENTER gravity and zero
        // offsets. dimPopupWindow is called only after the window is showing.
        popupWindowRef.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        popupWindowRef.dimPopupWindow()

        // Reported only for trackers list route
        TrackerApplication.getInstance().analytics.trackScreenEvent(ScreenEvent.WOL_TRACKERS_POPUP_CREATED, TrackingState.ofRootActivityName(activity.getString(R.string.activity_name_MeDetailFragment)))
    }

    /**
     * These are the only routes navigate handles. A new subclass needs its own branch in navigate,
     * because an unmatched destination does nothing.
     */
    sealed class Destination {
        object SettingsDestination : Destination()
        class TrackersListDestination(val uiModels: List<TrackerConnectionUiModel>, val connected: Boolean) : Destination()
        class ServiceDestination(val id: String, val name: String, val connectedCount: Int) : Destination()
    }
}
