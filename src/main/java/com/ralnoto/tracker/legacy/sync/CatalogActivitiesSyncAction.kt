/*
 * Downloads the activity catalog page by page. Each page is saved as CatalogActivity rows,
 * including workout values and split distances. The "next" link is followed by blocking on a
 * recursive fetch inside the map. The first request is filtered by the stored activitiesLastSync
 * only when activities already exist. The request time is stored once the whole chain of pages has
 * been saved.
 */
package com.ralnoto.tracker.legacy.sync

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityDatum
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult
import com.ralnoto.tracker.legacy.model.db.CatalogActivity
import com.ralnoto.tracker.legacy.model.events.SyncCatalogActivitiesEvent
import com.ralnoto.tracker.legacy.network.service.CatalogService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DateFilterParams
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import de.greenrobot.event.EventBus
import io.reactivex.Observable

class CatalogActivitiesSyncAction(private val interactive: Boolean) : SyncTask<CatalogActivityResult> {

    private fun CatalogActivityDatum.applySplitDistances(dbActivity: CatalogActivity) {
        try {
            val splitList = splits
            if (splitList != null) {
                // only the first split of each unit is used
                splitList.firstOrNull { it.unit == "kilometer" }?.value?.let {
                    dbActivity.splitMeters = it.toBigDecimal().toDouble()
                }
                splitList.firstOrNull { it.unit == "mile" }?.value?.let {
                    dbActivity.splitMiles = it.toBigDecimal().toDouble()
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logException(e)
        }
    }


    /**
     * Each downloaded datum becomes a new CatalogActivity. workoutValues is assigned only when the
     * list has entries, so an empty list leaves the model's default.
     */
    private fun toDbActivities(result: CatalogActivityResult): List<CatalogActivity> {
        return result.data.map {
            CatalogActivity().apply {
                key = it.key
                kind = it.kind
                modificationTime = it.modificationTime
                name = it.name
                normpower = it.normpower
                speedLimit = it.speedlimit
                phrase = it.phrase
                icon = it.icon
                valid = it.valid
                if (it.values.isNotEmpty()) {
                    workoutValues = it.values.toTypedArray()
                }
                it.applySplitDistances(this)
            }
        }
    }

    private fun fetchActivities(initialQueryParams: MutableMap<String, String>?): Observable<CatalogActivityResult> {
        val prefs = TrackerApplication.getInstance().settings
        // Null params mark the first page. An empty local table gives an unfiltered, full
        // download.
        var queryParams = initialQueryParams ?: mutableMapOf<String, String>().also { parms ->
            if (LegacyDbUtils.hasCatalogActivities()) {
                DateFilterParams.addModifiedFilter(prefs.activitiesLastSync, parms)
            }
        }
        // Captured before the first request, so changes made while the pages load fall after the
        // stored mark.
        val requestTime = System.currentTimeMillis()
        return CatalogService.getInstance().getActivities(queryParams, interactive)
            .map { page ->
                saveActivitiesAndSync(prefs, page).also {
                    // The last-sync time is the local clock before the first page was requested,
                    // stored once every page has been saved.
                    if (initialQueryParams == null) {
                        prefs.activitiesLastSync = requestTime
                    }
                }
            }
    }

    /**
     * Runs the full paged sync and saves everything, but maps each result to an empty stream, so
     * subscribers see only completion or error.
     */
    fun <T> syncActivitiesEmpty(): Observable<T> {
        return fetchActivities(null).flatMap {
            Observable.empty<T>()
        }
    }

    override fun observe(): Observable<CatalogActivityResult> =
        fetchActivities(null)

    /**
     * Each page saves, then recursively loads and saves every following page, and then posts its
     * own SyncCatalogActivitiesEvent. Events therefore arrive from the last page back to the
     * first.
     */
    private fun saveActivitiesAndSync(
        prefs: AppPreferences,
        result: CatalogActivityResult
    ): CatalogActivityResult {
        LegacyDbUtils.saveBatch {
            toDbActivities(result)
        }
        val linkUrl = LinkUrl(result.links, "next")
        if (linkUrl.query != null) {
            val nextRequestParams = linkUrl.parseQuery()

            // Blocks the current thread. An error from any later page is thrown here and fails the
            // outer map, so the first page's last-sync time is not written.
            fetchActivities(nextRequestParams).blockingFirst()
        }
        EventBus.getDefault().post(SyncCatalogActivitiesEvent())
        return result
    }
}
