/*
 * Downloads the user's weights from the server and stores them locally as synced rows, one page at
 * a time. Each page passes through wrapWeights. storeWeights then saves the entries in one
 * transaction and, if the page links to a next page, fetches and stores that page by blocking on
 * it. The last-sync time is recorded only after a page with no next link is stored.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.WeightsResult
import com.ralnoto.tracker.legacy.model.db.DBWeight
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.rx.getSelfLink
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.NullableBox
import io.reactivex.Observable

class WeightsSyncTask(private val interactive: Boolean) : SyncTask<WeightsResult?> {

    /**
     * The first request passes null params, so limit and deleted are set only on follow-up pages
     * built from a next link.
     */
    override fun observe(): Observable<WeightsResult?> = fetchWeights(null)

    private fun fetchWeights(params: MutableMap<String, String>?): Observable<WeightsResult?> {
        params?.let {
            it["limit"] = "250"
            it["deleted"] = "false"
        }
        return ApiService.getInstance().getWeights(params, interactive)
            .flatMap { createDeletableObservable(it) }
            .map { storeWeights(it) }
    }

    private fun createDeletableObservable(it: WeightsResult): Observable<NullableBox<WeightsResult>> {
        return ApiService.getInstance().wrapWeights(it)
    }

    private fun storeWeights(it: NullableBox<WeightsResult>): WeightsResult? {
        val weightsResult = it.value
        // A null value is logged and returned as null, without touching the database or the
        // last-sync time.
        if (weightsResult == null) {
            ErrorReporter.logError("WeightsSyncTask", "WeightsResult is empty. Skipping sync.")
        } else {
            ActiveAndroid.beginTransaction()

            try {
                for (item in weightsResult.data) {
                    val dbWeight = DBWeight.DatumBuilder()
                        .modificationTime(item.modificationTime)
                        .expirationTime(item.expirationTime)
                        .mass(item.mass)
                        .fatMass(item.fatMass)
                        .time(item.time)
                        .valid(item.valid)
                        .self(item.links.getSelfLink())
                        .source(item.source)
                        .deletable(item.deletable)
                        .build()
                    dbWeight.synced = true
                    dbWeight.save()
                }
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }

            // Follow the "next" link for further pages, otherwise remember the sync time
            val next = LinkUrl(weightsResult.links, "next")
            if (next.query == null) {
                // Set only after the final page is stored. An error on any later page therefore
                // leaves the previous sync time in place.
                TrackerApplication.getInstance().settings.setWeightsLastSync(System.currentTimeMillis())
            } else {
                // Each page blocks on the next, so three pages nest two extra calls. Downstream
                // receives only this page's result.
                fetchWeights(next.parseQuery()).blockingFirst()
            }
        }
        return weightsResult
    }
}
