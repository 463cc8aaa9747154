/*
 * Fetches the legal check from the server and posts the result as a sticky event, so subscribers
 * that register later still receive the most recent one.
 */
package com.ralnoto.tracker.legacy.sync

import com.ralnoto.tracker.legacy.features.legals.LegalCheckResult
import com.ralnoto.tracker.legacy.network.service.ApiService
import de.greenrobot.event.EventBus
import io.reactivex.Observable

class LegalCheckAction : SyncTask<Unit> {

    override fun observe(): Observable<Unit> {
        return fetchLegalChecks()
    }

    private fun fetchLegalChecks(): Observable<Unit> {
        return ApiService.getInstance().getLegalCheck().map { res -> EventBus.getDefault().postSticky(LegalCheckResult(true, res)) }
    }
}
