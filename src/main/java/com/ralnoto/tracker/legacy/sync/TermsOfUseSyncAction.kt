package com.ralnoto.tracker.legacy.sync

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.terms.TermsOfUseSyncActionEvent
import com.ralnoto.tracker.legacy.terms.TermsOfUseUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import de.greenrobot.event.EventBus

import java.util.concurrent.TimeUnit

class TermsOfUseSyncAction : SyncTask<Boolean> {

    override fun observe(): Observable<Boolean> {
        return fetchTermsAccepted()
    }

    /**
     * Fails with a TimeoutException if no answer arrives within RETRY_LIMIT seconds. In that case
     * nothing is stored and no event is posted.
     */
    private fun fetchTermsAccepted() = ApiService.getInstance().termsOfUseIsAcceptedObservable
        .timeout(TermsOfUseUtils.RETRY_LIMIT.toLong(), TimeUnit.SECONDS, Schedulers.io())
        .flatMapObservable { accepted: Boolean ->
            storeTermsAccepted(accepted)
        }

    private fun storeTermsAccepted(accepted: Boolean): Observable<Boolean> {
        // The setting is saved before the sticky event, so subscribers reading settings see the
        // new value.
        TrackerApplication.getInstance().settings.setTermsOfUseAccepted(accepted)
        EventBus.getDefault().postSticky(TermsOfUseSyncActionEvent(true, accepted))
        return Observable.just(accepted)
    }
}
