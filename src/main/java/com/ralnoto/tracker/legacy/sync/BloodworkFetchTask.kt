/*
 * Downloads bloodwork records from the server page by page and stores them in the local database.
 * observe starts fetchBloodWorks with the constructor params. Each page's result goes through
 * handleBloodWorksResult, which saves the page through toDbBloodworks, moves the stored last-sync
 * value forward and then blocks on the next page's request before returning. The returned
 * observable therefore emits only after every linked page has been handled, and an error on any
 * page ends it.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum
import com.ralnoto.tracker.legacy.model.beans.BloodworksResult
import com.ralnoto.tracker.legacy.model.db.DBBloodwork
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils

import io.reactivex.Observable

class BloodworkFetchTask(
    private val params: MutableMap<String, String>? = null,
    private val interactive: Boolean
) : SyncTask<Unit> {

    private fun saveBloodWorks(result: List<BloodworkDatum>) {
        LegacyDbUtils.saveBatch { toDbBloodworks(result) }
    }

    /**
     * Rows are matched to incoming data by their self link: rows of one time hold different values.
     */
    private fun toDbBloodworks(result: List<BloodworkDatum>): Collection<DBBloodwork> {
        val list = mutableListOf<DBBloodwork>()

        for (datum in result) {
            val existingBloodwork = Select()
                .from(DBBloodwork::class.java)
                .where("SelfLink= ?", LinkUrl.findRelativeUrl(datum.links, "self"))
                .executeSingle<DBBloodwork?>()
            // Each datum has one of three outcomes: a stored row whose datum is now invalid is
            // rewritten with valid false, a stored row whose datum is valid is skipped, and a
            // datum with no stored row is inserted whatever its valid flag.
            val bloodwork: DBBloodwork

            // An existing row is flagged invalid when the server reports the datum invalid, and
            // otherwise kept as it is.
            if (existingBloodwork != null && !datum.valid) {
                existingBloodwork.valid = false
                bloodwork = existingBloodwork
            } else if (existingBloodwork != null) {
                // A stored row whose datum is still valid is left out of the batch, so it is not
                // written again.
                continue
            } else {
                // A datum not stored yet becomes a new row marked synced, so it is not queued for
                // upload.
                bloodwork = DBBloodwork.fromBloodworkDatum(datum)
                bloodwork.synced = true
            }
            list.add(bloodwork)
        }
        return list
    }

    private fun fetchBloodWorks(params: MutableMap<String, String>?): Observable<Unit> {
        // This changes the caller's map, and when params is null no limit is sent at all; the
        // params parsed from a next link get the same limit of 250.
        params?.set("limit", "250")
        return ApiService.getInstance(
        ).getBloodworksSynced(
            params, interactive
        ).map<Unit> { result: BloodworksResult -> this.handleBloodWorksResult(result) }
    }

    private fun handleBloodWorksResult(bloodWorkResult: BloodworksResult) {
        val data = bloodWorkResult.data
        if (data != null) {
            val datumList = data.filterNotNull()
            saveBloodWorks(datumList)

            val couch = TrackerApplication.getInstance(
            ).settings
            // DataSources.getLatestDate derives the new last-sync time from this page's data and
            // the stored value, and it is written only after the page has been saved.
            val now = DataSources.getLatestDate(datumList, couch.bloodworksLastSync!!)
            couch.bloodworksLastSync = now.time
        }

        // A page whose next link has no query ends the chain; otherwise the next page is fetched
        // synchronously inside this map call, so pages are handled in order and the call stack
        // grows by one level per page.
        val nextLink = LinkUrl(bloodWorkResult.links, "next")
        if (nextLink.query != null) {
            fetchBloodWorks(nextLink.parseQuery()).blockingFirst()
        }
    }

    override fun observe(): Observable<Unit> {
        return fetchBloodWorks(params)
    }
}
