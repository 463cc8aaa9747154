/*
 * Downloads BMI entries from the API page by page and saves each page locally as synced rows. Each
 * page is stored in one batch before its next link is followed, and the last-sync time is set only
 * after a page that has no next link.
 */
package com.ralnoto.tracker.legacy.sync

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.BMIsResult
import com.ralnoto.tracker.legacy.model.db.DBBMI
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import io.reactivex.Observable
import java.util.concurrent.Callable

class BmiDownloadTask(private val interactive: Boolean) : SyncTask<BMIsResult> {
    override fun observe(): Observable<BMIsResult> = fetchBmis()

    private fun fetchBmis(params: MutableMap<String, String>? = null): Observable<BMIsResult> {
        params?.put("limit", "250")
        return ApiService.getInstance().getBmisSynced(params, interactive)
            .map { result -> handleBmisPage(result) }
    }

    private fun handleBmisPage(result: BMIsResult): BMIsResult {
        LegacyDbUtils.saveBatch(Callable { transactBmis(result) })
        val nextLink = LinkUrl(result.links, "next")
        if (nextLink.query != null) {
            // blockingFirst fetches and saves every later page before this page's result is
            // returned, and the later pages' results are dropped.
            fetchBmis(nextLink.parseQuery()).blockingFirst()
        } else {
            TrackerApplication.getInstance().settings.setBmisLastSync(System.currentTimeMillis())
        }
        return result
    }

    /**
     * Rows are marked synced so that BmiUploadTask, which selects only unsynced rows, does not
     * send them back.
     */
    private fun transactBmis(result: BMIsResult): Collection<DBBMI> = result.data.map { item ->
        DBBMI.DatumBuilder()
            .modificationTime(item.modificationTime)
            .expirationTime(item.expirationTime)
            .bmi(item.bmi)
            .time(item.time)
            .valid(item.valid)
            .build()
            .apply { setSynced(true) }
    }
}
