/*
 * Downloads the achievement catalog page by page. Each page is saved in one batch, and then the
 * "next" link is followed by blocking on a recursive fetch inside the map. The first request gets
 * a modified-since filter only when achievements are already stored. Its saved time is recorded
 * only after every later page has been saved.
 */
package com.ralnoto.tracker.legacy.sync

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement
import com.ralnoto.tracker.legacy.model.events.SyncCatalogActivitiesEvent
import com.ralnoto.tracker.legacy.network.service.CatalogService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateFilterParams
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import de.greenrobot.event.EventBus
import io.reactivex.Observable

class CatalogAchievementsSyncAction(private val interactive: Boolean) : SyncTask<CatalogAchievementsResult> {

    private fun fetchAchievements(initialQueryParams: MutableMap<String, String>?): Observable<CatalogAchievementsResult> {
        // Null params mark the first page. If no achievements are stored yet, the map stays empty
        // and the full catalog is requested.
        var queryParams = initialQueryParams ?: mutableMapOf<String, String>().also { parms ->
            if (LegacyDbUtils.hasCatalogAchievements()) {
                DateFilterParams.addModifiedFilter(
                    TrackerApplication.getInstance().settings.getAchievementsLastSync(),
                    parms
                )
            }
        }
        // Taken before the request, so items changed while pages download have modification times
        // after the stored mark and are fetched again next time.
        val requestTime = System.currentTimeMillis()
        return CatalogService.getInstance().fetchAchievements(queryParams, interactive)
            .map { page ->
                saveAchievementsAndSync(page).also {
                    // The last-sync time is the local clock before the first page was requested,
                    // stored once every page has been saved.
                    if (initialQueryParams == null) {
                        TrackerApplication.getInstance().settings.setAchievementsLastSync(requestTime)
                    }
                }
            }
    }

    /**
     * Each downloaded item becomes a new CatalogAchievement with its fields copied one to one.
     */
    private fun toDbAchievements(result: CatalogAchievementsResult): Collection<CatalogAchievement> {
        // data can be null
        return result.data.orEmpty().map {
            CatalogAchievement().apply {
                key = it.key
                kind = it.kind
                modificationTime = it.modificationTime
                name = it.name
                icon = it.icon
                valid = it.valid
                category = it.category
                tier = it.tier
                unit = it.unit
                targetValue = it.targetValue
                description = it.description
                action = it.action
            }
        }
    }

    /**
     * Emits the first page's result only after that page and all following pages have been saved.
     */
    override fun observe(): Observable<CatalogAchievementsResult> =
        fetchAchievements(null)

    /**
     * The fetched result is stored, then each result is mapped to Observable.empty, so the typed stream
     * carries no catalog data.
     */
    fun <T> syncAchievementsEmpty(): Observable<T> {
        return fetchAchievements(null).flatMap {
            Observable.empty<T>()
        }
    }

    /**
     * For a three-page catalog, the order is: save page 1, save page 2, save page 3, post page 3's
     * event, post page 2's event, then post page 1's event. So one SyncCatalogActivitiesEvent is
     * posted per page, the deepest page first.
     */
    private fun saveAchievementsAndSync(result: CatalogAchievementsResult): CatalogAchievementsResult {
        LegacyDbUtils.saveBatch {
            toDbAchievements(result)
        }
        val linkUrl = LinkUrl(result.links, "next")
        // A null query means there is no "next" link, which ends the recursion.
        if (linkUrl.query != null) {
            val nextRequestParams = linkUrl.parseQuery()

            // Runs synchronously on the current thread. If a later page fails, blockingFirst
            // throws inside map, the outer stream errors, and the last-sync time is not stored.
            fetchAchievements(nextRequestParams).blockingFirst()
        }
        EventBus.getDefault().post(SyncCatalogActivitiesEvent())
        return result
    }
}
