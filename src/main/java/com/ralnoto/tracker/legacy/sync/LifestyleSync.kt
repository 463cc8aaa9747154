/*
 * Downloads lifestyle records page by page and saves every record of each page in its own
 * transaction. After a page is saved, a "next" link triggers a blocking fetch of the following
 * page from inside doOnNext. The first page's result is therefore emitted only after all later
 * pages have been saved. The last-sync time is written only when a page has no next link.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult
import com.ralnoto.tracker.legacy.model.db.DBLifestyle
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import io.reactivex.Observable

class LifestyleSync(private val interactive: Boolean) : SyncTask<LifestylesResult> {

    override fun observe(): Observable<LifestylesResult> {
        return fetchLifestyles()
    }

    /**
     * The first call passes null params, so no limit is added to it; only follow-up pages, whose
     * params come from the next link, get limit 250.
     */
    private fun fetchLifestyles(params: MutableMap<String, String>? = null): Observable<LifestylesResult> {
        params?.put("limit", "250")
        return ApiService.getInstance().getLifestylesSynced(params, interactive)
            .doOnNext { lifestylesResult ->
                ActiveAndroid.beginTransaction()
                // A failure rolls back this page only; pages saved earlier stay committed, and the
                // error ends the chain before the sync time is set.
                try {
                    val lifestyles = lifestylesResult.data
                    for (d in lifestyles) {
                        DBLifestyle.LifestyleBuilder()
                            .alcohol(d.alcohol)
                            .coffee(d.coffee)
                            .expirationTime(d.expirationTime)
                            .exerciseLevel(d.exerciseLevel)
                            .smokingEver(d.smokingEver)
                            .smokingNow(d.smokingNow)
                            .smokingProduct(d.smokingProduct)
                            .smokingQuantity(d.smokingQuantity)
                            .smokingQuit(d.smokingQuit)
                            .smokingStart(d.smokingStart)
                            .time(d.time)
                            .build()
                            .save()
                    }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }

                val linkUrl = LinkUrl(lifestylesResult.links, "next")
                if (linkUrl.query != null) {
                    // This recursion blocks the current thread until the next page and all pages
                    // after it are saved.
                    fetchLifestyles(linkUrl.parseQuery()).blockingFirst()
                } else {
                    TrackerApplication.getInstance().settings.lifestyleLastSync =
                        System.currentTimeMillis()
                }
            }
    }
}
