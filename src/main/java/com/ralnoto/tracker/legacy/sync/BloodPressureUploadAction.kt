/*
 * Pushes blood pressure readings that have not yet been synced to the server, while holding a lock
 * shared with the bloodwork upload. observe runs the work as a callable on the ApiManager
 * scheduler: it merges the repository, deletes or posts each unsynced row, then exports the
 * repository. Every network subscription goes into one CompositeDisposable. Responses write the
 * synced flag, validity, server id and self link back onto the local rows.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum
import com.ralnoto.tracker.legacy.model.beans.BloodpressureEntryRequest
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.repository.RepositoryRegistry
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus
import retrofit2.Response

class BloodPressureUploadAction : SyncTask<Unit> {

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Nothing runs until subscription; the callable emits Unit once the locked sequence returns,
     * or errors if it throws.
     */
    override fun observe(): Observable<Unit> = Observable.fromCallable { runUploadLocked() }.subscribeOn(ApiManager.getScheduler())

    /**
     * Clears rather than disposes the container, so pending requests are cancelled but the action
     * can still add new ones afterwards.
     */
    fun dispose() {
        disposables.clear()
    }

    /**
     * Merge, upload and export must keep this order inside the lock: the upload reads the merged
     * rows, and the export runs after every request has been issued.
     */
    private fun runUploadLocked() {
        // Shares its lock with the bloodwork upload
        synchronized(BloodworkUploadTask::class.java) {
            RepositoryRegistry.getInstance().getRepository(DBBloodPressure::class.java).merge()
            uploadLocalBloodPressures()
            RepositoryRegistry.getInstance().getRepository(DBBloodPressure::class.java).export()
        }
    }

    /**
     * Only rows with Synced = false are picked; an empty result posts no event.
     */
    private fun uploadLocalBloodPressures() {
        val result = Select().from(DBBloodPressure::class.java)
            .where("Synced = ?", false)
            .execute<DBBloodPressure>()
        result.forEach {
            // Invalid rows are never posted again; instead they are deleted on the server when
            // they have a self link.
            if (!it.valid) {
                deleteOrMarkSynced(it)
            } else {
                uploadBloodPressure(it)
            }
        }
        if (result.isNotEmpty()) {
            EventBus.getDefault().post(UpdateHeartRatesEvent())
        }
    }

    /**
     * A row with a self link is marked synced only when the delete response arrives; a row without
     * one has no URL to delete, so it is marked synced locally at once.
     */
    private fun deleteOrMarkSynced(bloodPressure: DBBloodPressure) {
        if (bloodPressure.selfLink.isNotEmpty()) {
            disposables
                .add(
                    ApiService.getInstance().deleteBloodPressure(bloodPressure.selfLink)
                        .subscribe({ response ->
                                markSyncedAfterDelete(
                                    bloodPressure,
                                    response
                                )
                            }, {
                                    // Failures are only logged; the row stays unsynced and is
                                    // picked up on the next run.
                                    error ->
                                logDeleteError(
                                    error
                                )
                            })
                )
        } else {
            bloodPressure.synced = true
            bloodPressure.saveWithoutNotifyingContentResolver()
        }
    }

    private fun markSyncedAfterDelete(
        dbBloodPressure: DBBloodPressure,
        response: Response<Void>
    ) {
        // A 404 means the entry is already gone; any other error status leaves the row for a retry.
        if (!response.isSuccessful && response.code() != 404) {
            return
        }
        // Re-reads the row by its Time inside a transaction instead of saving the passed instance;
        // if no row matches, nothing changes and the transaction still commits.
        ActiveAndroid.beginTransaction()
        try {
            val result =
                Select().from(DBBloodPressure::class.java)
                    .where("Time = ?", dbBloodPressure.time)
                    .executeSingle<DBBloodPressure>()
            result?.also {
                it.synced = true
                it.save()
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    private fun logDeleteError(throwable: Throwable) {
        ErrorReporter.logException((throwable))
    }

    private fun uploadBloodPressure(bloodPressure: DBBloodPressure) {
        val request: BloodpressureEntryRequest =
            BloodpressureEntryRequest.BloodpressureEntryRequestBuilder()
                .time(bloodPressure.time)
                .systolic(bloodPressure.systolic)
                .diastolic(bloodPressure.diastolic)
                .source(bloodPressure.source)
                .build()

        disposables.add(ApiService.getInstance().addBloodPressure(request)
            .subscribe({ addBloodpressureResult -> applyUploadResult(
                bloodPressure,
                addBloodpressureResult
            ) }, { error -> logUploadError((error)) }))
    }

    /**
     * Copies the server's validity, id and self link onto the row and marks it synced in one save;
     * the self link stored here is the one deleteOrMarkSynced later uses.
     */
    private fun applyUploadResult(
        bloodPressure: DBBloodPressure,
        addBloodpressureResult: BloodPressureDatum
    ) {
        bloodPressure.valid = addBloodpressureResult.valid
        bloodPressure.fenveriaId = addBloodpressureResult.id
        bloodPressure.synced = true
        bloodPressure.selfLink =
            LinkUrl.findRelativeUrl(addBloodpressureResult.links, "self")
        bloodPressure.saveWithoutNotifyingContentResolver()
    }

    private fun logUploadError(throwable: Throwable) {
        ErrorReporter.logException((throwable))
    }
}
