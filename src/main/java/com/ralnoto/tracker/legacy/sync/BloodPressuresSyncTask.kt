/*
 * Downloads blood pressure readings changed since the last recorded sync and mirrors them into the
 * local table, page by page. The first request asks for up to 250 entries, including deleted ones,
 * filtered by the stored last-sync time. Each page is wrapped, then unwrapped into a result, and
 * processed as a side effect before it is emitted. Processing inserts unknown readings, overwrites
 * ones already synced and advances the stored sync time, then fetches the next page through a
 * blocking recursive call whose result observe never emits.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.rx.getSelfLink
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.legacy.utils.DateFilterParams
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.NullableBox
import io.reactivex.Observable

class BloodPressuresSyncTask constructor(private val interactive: Boolean) : SyncTask<BloodpressuresResult> {

    override fun observe(): Observable<BloodpressuresResult> {
        return syncBloodPressures(null)
    }

    /**
     * A null map marks the first page and gets the default parameters; later pages pass the query
     * parsed from the previous page's next link unchanged.
     */
    private fun syncBloodPressures(linkParams: MutableMap<String, String>?): Observable<BloodpressuresResult> {
        val preferences = TrackerApplication.getInstance().settings
        var linkParams = linkParams
        if (linkParams == null) {
            linkParams = HashMap()
            linkParams["limit"] = "250"
            linkParams["deleted"] = "true"
            DateFilterParams.addModifiedFilter(preferences.bloodPressureLastSync, linkParams)
        }

        return ApiService.getInstance()
            .getBloodPressuresSynced(linkParams, interactive)
            .flatMap { bloodpressures -> ApiService.getInstance()
                .wrapBloodPressures(bloodpressures) }
            .map { result ->
                unwrapResult(
                    result
                )
            }
            .doOnNext { result ->
                processPage(
                    preferences,
                    result
                )
            }
    }

    /**
     * A box with no value becomes a freshly built result, so the stream never emits null.
     */
    private fun unwrapResult(result: NullableBox<BloodpressuresResult>): BloodpressuresResult {
        return result.value ?: BloodpressuresResult()
    }

    private fun processPage(preferences: AppPreferences, result: BloodpressuresResult) {
        val data = result.data
        if (data == null) {
            ErrorReporter.logWarning(
                "BloodPressuresSyncTask",
                "BloodpressuresResult is empty. Skipping sync."
            )
            return
        }

        val bloodPressureList = data.filterNotNull()
        bloodPressureList.forEach { datum ->
            val bloodPressure: DBBloodPressure? = Select().from(DBBloodPressure::class.java)
                .where("Time = ?", datum.time)
                .executeSingle()

            // Rows are matched by Time alone. A missing row is inserted and a synced row is
            // overwritten. An unsynced row has local changes that are still waiting to upload, so
            // it is left for the upload action to send.
            if (bloodPressure == null) {
                saveNewBloodPressure(datum)
            } else if (bloodPressure.synced) {
                updateExistingBloodPressure(bloodPressure, datum)
            }
        }

        // The new sync time comes from this page's entries and the previously stored value, and it
        // is saved before the next page is fetched, so an error on a later page keeps the progress
        // made so far.
        val latestDate = DataSources.getLatestDate(bloodPressureList, preferences
            .bloodPressureLastSync)
        preferences.bloodPressureLastSync = latestDate.time

        // Follow the "next" link to fetch the following page
        val nextLink = LinkUrl(result.links, "next")
        if (nextLink.query != null) {
            // This blocks the current thread until the next page, and in turn every later page,
            // has been processed; an error there propagates out of this doOnNext.
            syncBloodPressures(nextLink.parseQuery()).blockingFirst()
        }
    }

    /**
     * New rows are stored with synced set to true because their values come from the server.
     */
    private fun saveNewBloodPressure(datum: BloodPressureDatum) {
        val bloodPressure = DBBloodPressure.DatumBuilder()
            .modificationTime(datum.modificationTime)
            .systolic(datum.systolic)
            .diastolic(datum.diastolic)
            .time(datum.time)
            .valid(datum.valid)
            .synced(true)
            .fenveriaId((datum.id))
            .self(datum.links.getSelfLink())
            .source((datum.source))
            .deletable(datum.deletable)
            .build()
        bloodPressure.saveWithoutNotifyingContentResolver()
    }

    private fun updateExistingBloodPressure(
        bloodPressure: DBBloodPressure,
        datum: BloodPressureDatum
    ) {
        bloodPressure.modificationTime = datum.modificationTime
        bloodPressure.systolic = datum.systolic
        bloodPressure.diastolic = datum.diastolic
        bloodPressure.time = datum.time
        bloodPressure.valid = datum.valid
        bloodPressure.fenveriaId = datum.id
        bloodPressure.selfLink = datum.links.getSelfLink()
        bloodPressure.source = datum.source
        bloodPressure.deletable = datum.deletable
        bloodPressure.saveWithoutNotifyingContentResolver()
    }
}
