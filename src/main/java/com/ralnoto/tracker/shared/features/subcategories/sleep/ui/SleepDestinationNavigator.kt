/*
 * Turns each sleep destination into the launch of the matching screen from a host activity. The
 * host activity performs the launch. The analytics title is read only by the connection settings
 * branch.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui

import android.app.Activity
import android.content.Intent

import com.ralnoto.tracker.legacy.activities.MeSleepActivity
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState

object SleepDestinationNavigator {

    /**
     * Being sealed makes the when in navigate exhaustive, so a new destination object will not
     * compile until it gets its own branch.
     */
    sealed class SleepDestination {
        object ManualEntryDestination : SleepDestination()
        object SleepHistoryDestination : SleepDestination()
        object ConnectionSettingsDestination : SleepDestination()
    }

    fun navigate(hostActivity: Activity, analyticsTitle: String, destination: SleepDestination) {
        when (destination) {
            SleepDestination.ManualEntryDestination -> {
                SleepManualEntryActivity.start(hostActivity)
            }
            SleepDestination.SleepHistoryDestination -> {
                hostActivity.startActivity(Intent(hostActivity, MeSleepActivity::class.java))
            }
            SleepDestination.ConnectionSettingsDestination -> {
                // The tracking state carries the host activity's class and the analytics title
                // into the settings screen, so that screen receives both values from its caller.
                val trackingState = TrackingState()
                trackingState.setRootActivity(hostActivity.javaClass)
                trackingState.setScreenTitle(analyticsTitle)
                SettingsConnectionsActivity.start(
                    hostActivity,
                    false,
                    trackingState,
                )
            }
        }
    }

}
