/*
 * Downloads body measurements changed since the last body sync and stores them as synced rows. The
 * first request is filtered by a "before" date of tomorrow and by a modified filter built from the
 * stored last-sync time. Each result passes through wrapBodies and is saved in one transaction,
 * and then the last-sync time is updated. A result whose box holds no value is logged and dropped,
 * so the observable emits only results that were saved.
 */
package com.ralnoto.tracker.legacy.sync

import androidx.work.ListenableWorker
import com.activeandroid.ActiveAndroid
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult
import com.ralnoto.tracker.legacy.model.db.DBBody
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.DateFilterParams
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.NullableBox
import io.reactivex.Observable

class BodySyncTask(private val interactive: Boolean) : SyncTask<UserBodyResult> {
    override fun observe(): Observable<UserBodyResult> = fetchBodies()

    private fun fetchBodies(params: MutableMap<String, String>? = null): Observable<UserBodyResult> {
        val queryParams = params ?: mutableMapOf<String, String>(
            "before" to DateUtil.formatTomorrow()
        ).also { filter ->
            DateFilterParams.addModifiedFilter(TrackerApplication.getInstance().settings.bodyLastSync, filter)
        }
        // Each page passes through wrapBodies before it is saved.
        return ApiService.getInstance().getBodiesWithFlag(queryParams, interactive)
            .flatMap { body -> createDeletableBodies(body) }
            .flatMap { data -> saveUserBodies(data)?.let { Observable.just(it) } ?: Observable.empty<UserBodyResult>() }
    }

    private fun createDeletableBodies(userBodies: UserBodyResult): Observable<NullableBox<UserBodyResult>> {
        return ApiService.getInstance().wrapBodies(userBodies)
    }

    private fun saveUserBodies(box: NullableBox<UserBodyResult>): UserBodyResult? {
        val result = box.value
        if (result == null) {
            ErrorReporter.logError("BodySyncTask", "UserBodyResult is empty. Skipping sync.")
            ListenableWorker.Result.failure()
        } else {
            ActiveAndroid.beginTransaction()
            try {
                // Null entries in data are skipped. A null data list saves nothing but still
                // commits and still advances the last-sync time.
                result.data?.filterNotNull()?.forEach { datum ->
                    DBBody.Builder()
                        .time(datum.time)
                        .sex(datum.sex)
                        .dateOfBirth(datum.dateOfBirth)
                        .height(datum.height)
                        .waist(datum.waist)
                        .source(datum.source)
                        .deletable(datum.deletable)
                        .build()
                        .setSynced(true)
                        .save()
                }
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                // endTransaction runs in finally even when a save throws; if
                // setTransactionSuccessful was not reached, the rows saved so far are rolled back.
                ActiveAndroid.endTransaction()
            }

            TrackerApplication.getInstance().settings.setBodyLastSync(System.currentTimeMillis())
        }
        return result
    }
}
