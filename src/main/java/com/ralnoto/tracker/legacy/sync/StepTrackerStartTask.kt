/*
 * Starts the step tracker service when the configuration enables it and ActivityManager does not
 * list it among the running services. The check runs only when the returned observable is
 * subscribed.
 */
package com.ralnoto.tracker.legacy.sync

import android.app.ActivityManager
import android.content.Context
import com.ralnoto.tracker.legacy.Configuration
import com.ralnoto.tracker.legacy.track.StepTrackerService
import io.reactivex.Observable

class StepTrackerStartTask(private val context: Context) : SyncTask<Unit> {
    override fun observe(): Observable<Unit> = Observable.fromCallable {
        startStepTrackerIfNeeded()
    }

    private fun startStepTrackerIfNeeded() {
        if (Configuration.useStepTracker() && isStepServiceStopped()) {
            StepTrackerService.start(context)
        }
    }

    private fun isStepServiceStopped(): Boolean = !isStepServiceRunning()

    private fun isStepServiceRunning(): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Byte.MAX_VALUE caps the list at 127 running services, and a service counts as a match
        // when its class name is the same.
        for (service in manager.getRunningServices(Byte.MAX_VALUE.toInt())) {
            if (StepTrackerService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
