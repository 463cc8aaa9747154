/*
 * Fetches one page of workout summaries from the query string passed to the constructor, with the
 * page size set to 250. Any data in the page is stored through SummaryHelper, and the page is
 * passed downstream. An empty query string gives a stream that completes without requesting
 * anything.
 */
package com.ralnoto.tracker.legacy.sync

import com.ralnoto.tracker.legacy.model.beans.SummariesResult
import com.ralnoto.tracker.legacy.network.service.WorkoutService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.SummaryHelper
import io.reactivex.Observable

class SummariesSyncAction(private val queryParams: String) : SyncTask<SummariesResult> {

    private fun fetchSummaries(): Observable<SummariesResult> {
        val nextPage = LinkUrl(queryParams)

        val query = if (queryParams.isNotEmpty()) {
            val params = nextPage.parseQuery()
            // This replaces any limit already present in the query.
            params["limit"] = "250"
            WorkoutService.getInstance()
                .getSummaries(params)
                .map {
                    exportSummaries(it)
                }
        } else {
            // Completes at once without emitting a result.
            Observable.empty<SummariesResult>()
        }
        return query
    }

    override fun observe(): Observable<SummariesResult> {
        return fetchSummaries()
    }

    companion object {
        /**
         * A page with null data is passed on unchanged and nothing is saved.
         */
        private fun exportSummaries(it: SummariesResult): SummariesResult {
            it.data.let {
                if (it != null) {
                    SummaryHelper.saveSummaries(it)
                }
            }
            return it
        }
    }
}
