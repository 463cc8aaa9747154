/*
 * Pushes local heart-rate rows with Synced false to the server. observe runs uploadPending on the
 * ApiManager scheduler. Under a class-wide lock, uploadPending merges the repository and reads the
 * unsynced rows. It deletes each invalid row on the server and uploads each valid one, posts
 * UpdateHeartRatesEvent if anything was pending, and then exports the repository. Each network
 * call is subscribed into the shared CompositeDisposable, and its success callback marks the row
 * synced, so the synced flag depends on those callbacks and not on uploadPending's return. dispose
 * cancels any calls still held.
 */
package com.ralnoto.tracker.legacy.sync

import android.text.TextUtils
import androidx.work.ListenableWorker
import com.activeandroid.Model
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum
import com.ralnoto.tracker.legacy.model.beans.HeartrateEntryRequest
import com.ralnoto.tracker.legacy.model.db.DBHeartrate
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.repository.RepositoryRegistry
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus
import retrofit2.Response
import java.sql.Date

internal class HeartratesUploadAction : SyncTask<Unit> {

    private val disposables = CompositeDisposable()

    override fun observe(): Observable<Unit> {
        return createUploadObservable()
    }

    fun dispose() {
        // clear disposes every held subscription but keeps the container usable, so a later
        // observe on the same instance still works.
        disposables.clear()
    }

    private fun createUploadObservable(): Observable<Unit> {
        return Observable.fromCallable { this.uploadPending(this) }
            .subscribeOn(ApiManager.getScheduler())
    }

    private fun uploadPending(action: HeartratesUploadAction) {
        // The lock is on the class, not the instance, so two HeartratesUploadAction objects cannot
        // scan and upload the pending rows at the same time.
        synchronized(HeartratesUploadAction::class.java) {
            RepositoryRegistry.getInstance().getRepository(DBHeartrate::class.java).merge()
            val pending = Select().from(DBHeartrate::class.java).where(
                "Synced = ?", false
            ).execute<DBHeartrate>()
            pending.forEach { hr ->
                if (!hr.valid) {
                    action.deleteHeartRate(hr)
                } else {
                    action.uploadHeartRate(hr)
                }
            }
            // The event is posted whenever any row was pending, whatever the outcome of the calls.
            if (pending.isNotEmpty()) {
                EventBus.getDefault().post(UpdateHeartRatesEvent())
            }
            RepositoryRegistry.getInstance().getRepository(DBHeartrate::class.java)
                .export()
        }
    }

    private fun uploadHeartRate(heartrate: DBHeartrate) {
        val entryRequest = HeartrateEntryRequest.HeartrateEntryRequestBuilder().time(heartrate.time)
            .endTime(heartrate.endTime)
            .resting(heartrate.resting)
            .source(heartrate.source)
            .build()
        // A row with an empty selfLink is sent as a new entry. Otherwise it goes to its own server
        // link through addHeartrateFor.
        val call: Observable<HeartrateDatum> =
            if (TextUtils.isEmpty(
                    heartrate.selfLink
                )
            ) {
                ApiService.getInstance().addHeartrate(entryRequest)
            } else {
                ApiService.getInstance().addHeartrateFor(heartrate.selfLink, entryRequest)
            }
        val action = this
        disposables.add(call.subscribe({
            // If the server answers with an invalid datum, the row stays unsynced and is picked up
            // again by the next run.
            if (it.valid) {
                LegacyDbUtils.saveBatch { this.updateFromDatum(heartrate, action, it) }
            }
        }, { this.logUploadError(it) }))
    }

    /**
     * A failure while resolving the end time or the self link is only logged. The row is still
     * marked synced and returned for saving.
     */
    private fun updateFromDatum(
        heartRate: DBHeartrate,
        action: HeartratesUploadAction,
        it: HeartrateDatum
    ): Collection<Model> {
        try {
            heartRate.endTime = action.resolveEndTime(it, heartRate)
            heartRate.selfLink = LinkUrl.findRelativeUrl(it.links, "self")
        } catch (e: Throwable) {
            ErrorReporter.logException(e)
        }

        heartRate.synced = true
        return listOf(heartRate)
    }

    /**
     * Uses the same order: the server end, then the stored end, else start plus 60 000 ms.
     */
    private fun resolveEndTime(datum: HeartrateDatum, heartrate: DBHeartrate): String? {
        var endTime = datum.endTime
        if (TextUtils.isEmpty(endTime)) {
            endTime = heartrate.endTime
            if (TextUtils.isEmpty(endTime)) {
                // Falls back to one minute after the start time
                endTime = DateUtil.formatUtc(Date(DateUtil.parseUtcDate(datum.time).time + 60 * 1000))
            }
        }
        return endTime
    }

    private fun logUploadError(throwable: Throwable) {
        ErrorReporter.logException(throwable)
    }

    private fun deleteHeartRate(dbHeartRate: DBHeartrate) {
        // A row with no selfLink has no server address to delete, so it is only marked synced
        // locally.
        if (dbHeartRate.selfLink.isNotEmpty()) {
            disposables.add(ApiService.getInstance()
                .deleteItemByUrl(dbHeartRate.selfLink)
                .subscribe({
                    this.markSynced(
                        dbHeartRate,
                        it
                    )
                }, { this.logDeleteError(it) })
            )
        } else {
            dbHeartRate.synced = true
            dbHeartRate.saveWithoutNotifyingContentResolver()
        }
    }

    /**
     * Both a success and a 404 count as deleted. Any other response returns early and leaves the
     * row unsynced for a later retry. The row is looked up again by Time inside a transaction
     * rather than saving the passed object.
     */
    private fun markSynced(
        dbHeartRate: DBHeartrate,
        response: Response<*>
    ) {
        if (!response.isSuccessful && response.code() != 404) {
            return
        }
        com.activeandroid.ActiveAndroid.beginTransaction()
        try {
            val hr = Select().from(DBHeartrate::class.java).where(
                "Time = ?", dbHeartRate.time
            ).executeSingle<DBHeartrate>()
            if (hr != null) {
                hr.synced = true
                hr.save()
            }
            com.activeandroid.ActiveAndroid.setTransactionSuccessful()
        } finally {
            com.activeandroid.ActiveAndroid.endTransaction()
        }
        ListenableWorker.Result.success()
    }

    private fun logDeleteError(throwable: Throwable) {
        ErrorReporter.logException(throwable)
    }
}
