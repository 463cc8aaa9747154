/*
 * Refreshes the push token through NotificationHelper and then records in shared preferences that
 * the device type was updated. Neither step runs until the returned Observable is subscribed.
 */
package com.ralnoto.tracker.legacy.sync

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.notifications.core.NotificationHelper
import io.reactivex.Observable

class TokenUpdateTask : SyncTask<Unit> {

    override fun observe(): Observable<Unit> = createUpdateObservable()

    private fun createUpdateObservable(): Observable<Unit> {
        return Observable.fromCallable { updatePushTokenAndDeviceType() }
    }

    /**
     * If updatePushToken throws, the device type is not marked and the error reaches the
     * subscriber.
     */
    private fun updatePushTokenAndDeviceType() {
        NotificationHelper.updatePushToken(TrackerApplication.getInstance())
        TrackerApplication.getInstance().sharedPrefsManager.markDeviceTypeUpdated()
    }

}
