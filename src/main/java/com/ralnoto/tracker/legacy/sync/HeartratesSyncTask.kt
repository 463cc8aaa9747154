/*
 * Pulls heart-rate records from the server in pages of 250, including deleted ones, that were
 * modified since the stored heart-rate sync time, and merges them into the local DBHeartrate
 * table. observe starts the first page. Each response is wrapped by wrapHeartRates into a
 * NullableBox, and processResult then takes over. It saves the rows in one batch, moves
 * heartratesLastSync forward and fetches the "next" link recursively. An empty box is logged and
 * emits nothing downstream. The interactive flag is passed to the API call unchanged.
 */
package com.ralnoto.tracker.legacy.sync

import android.text.TextUtils
import com.activeandroid.Model
import com.activeandroid.query.Select
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult
import com.ralnoto.tracker.legacy.model.db.DBHeartrate
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.rx.getSelfLink
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.legacy.utils.DateFilterParams
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.NullableBox
import io.reactivex.Observable
import java.util.Date

internal class HeartratesSyncTask(private val interactive: Boolean) :
    SyncTask<HeartratesResult> {

    override fun observe(): Observable<HeartratesResult> {
        return fetchHeartrates()
    }

    private fun fetchHeartrates(params: Map<String, String>? = null): Observable<HeartratesResult> {
        val settings: AppPreferences = TrackerApplication.getInstance().settings
        // params is null only for the first page, which gets the default limit and the
        // modified-since filter; later pages reuse the query parsed from the server's "next" link
        // as is.
        val data = params ?: mutableMapOf<String, String>("limit" to "250", "deleted" to "true").apply {
            DateFilterParams.addModifiedFilter(settings.heartratesLastSync.toLong(), this)
        }
        return ApiService.getInstance().getHeartRatesSynced(data, interactive)
            .flatMap { createDeletableObservable(it) }
            .flatMap { box -> processResult(settings, this, box)?.let { Observable.just(it) } ?: Observable.empty() }
    }

    private fun createDeletableObservable(result: HeartratesResult): Observable<NullableBox<HeartratesResult>> {
        return ApiService.getInstance().wrapHeartRates(result)
    }

    private fun saveLocally(task: HeartratesSyncTask, result: HeartratesResult): MutableCollection<Model> {
        return task.toDbHeartrates(result)
    }

    /**
     * Rows are matched by their Time string. A matching row is overwritten only when it is already
     * synced, so a local edit still waiting for upload is left alone and not returned. An unknown
     * time creates a row only when resting is non-null. The caller saves the returned models in
     * one batch.
     */
    private fun toDbHeartrates(result: HeartratesResult): MutableCollection<Model> {
        val data = result.data
        val dbHeartrates = mutableListOf<Model>()
        data.forEach { datum ->
            val dbHr = Select().from(DBHeartrate::class.java).where("Time = ?", datum.time)
                .executeSingle<DBHeartrate>()
            if (dbHr != null) {
                if (dbHr.synced) {
                    dbHr.expirationTime = datum.expirationTime
                    dbHr.modificationTime = datum.modificationTime
                    dbHr.resting = datum.resting
                    dbHr.maximum = datum.maximum
                    dbHr.time = datum.time
                    dbHr.valid = datum.valid
                    dbHr.selfLink = datum.links.getSelfLink()
                    // This runs after time has been copied, and the fallback is computed from
                    // datum.time.
                    dbHr.endTime = resolveEndTime(datum, dbHr)
                    dbHr.synced = true
                    dbHr.source = datum.source
                    dbHr.deletable = datum.deletable
                    dbHeartrates.add(dbHr)
                }
            } else if (datum.resting != null) {
                val newHeartrate = DBHeartrate.DatumBuilder().expirationTime(datum.expirationTime)
                    .modificationTime(datum.modificationTime)
                    .resting(datum.resting)
                    .maximum(datum.maximum).time(datum.time).valid(datum.valid).self(datum.links.getSelfLink())
                    .source(datum.source)
                    .deletable(datum.deletable)
                    .build()
                newHeartrate.endTime = resolveEndTime(datum, newHeartrate)
                newHeartrate.synced = true
                dbHeartrates.add(newHeartrate)
            }
        }
        return dbHeartrates
    }

    /**
     * Prefers the server's endTime, then the one already stored on the row, and otherwise takes
     * the start time plus 60 000 ms. For example, a start that parses to T ms with no end anywhere
     * gives formatUtc(T + 60000).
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


    private fun processResult(
        settings: AppPreferences,
        task: HeartratesSyncTask,
        it: NullableBox<HeartratesResult>
    ): HeartratesResult? {
        if (it.value == null) {
            ErrorReporter.e("HeartRatesSyncTask", "HeartratesResult is empty. Skipping sync.")
        } else {
            // The page's rows are written before the sync time moves, so the stored time only
            // advances after this save call has run.
            LegacyDbUtils.saveBatch({ this.saveLocally(task, it.value!!) })

            val heartrateList = it.value!!.data
            val date =
                DataSources.getLatestDate(heartrateList, settings.heartratesLastSync.toLong())
            settings.heartratesLastSync = date.time
            val linkUrl = LinkUrl(it.value!!.links, "next")
            if (linkUrl.query != null) {
                // This recursion blocks the current thread until every later page has been
                // fetched, saved and has advanced the sync time. The results of those pages are
                // discarded, so only this page's result is returned.
                task.fetchHeartrates(linkUrl.parseQuery()).ignoreElements().blockingAwait()
            }
        }
        return it.value
    }

}
