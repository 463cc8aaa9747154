/*
 * Runs as a WorkManager job that retries revoking access tokens kept from sessions whose earlier
 * revocation failed. enqueueRevoke schedules a one-time run that waits for a network connection.
 * createWork then reads the failed sessions, revokes each stored token through SessionManager, and
 * clears the stored sessions only when every revocation completes. Any error becomes Result.retry,
 * so WorkManager runs the job again later.
 */
package com.fenveria.common.util

import android.content.Context
import androidx.work.Constraints
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.locale.AppSchedulerProvider
import app.extradata.FenveriaSdk
import app.data.repository.SessionManager
import com.fenveria.core.di.SdkContext
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.storage.SessionStorage
import com.fenveria.storage.model.FenveriaSessionEntity
import com.fenveria.storage.model.FenveriaSessionEntity.TokenEntity
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.Callable

/**
 * Try to revoke access tokens
 * that couldn't be successfully revoked.
 */
class RevokeFailedTokensWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    companion object RequestScheduler {
        /**
         * Each call enqueues a new one-time request, so repeated calls can queue several runs.
         */
        fun enqueueRevoke() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(RevokeFailedTokensWorker::class.java)
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(FenveriaSdk.getContext()).enqueue(workRequest)
        }
    }

    /**
     * Looked up from SdkContext once per worker instance.
     */
    private val tokenStore: SessionManager = SdkContext.getContext().get()

    override fun createWork(): Single<Result> {
        EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "RevokeFailedTokensWorker: created"))
        FenveriaSdk.init(applicationContext)
        // The failed list is read while the chain is built, not when it is subscribed.
        val sessions = SessionStorage.getFailedSessions()
        return if (sessions.isEmpty()) {
            EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "RevokeFailedTokensWorker: no failed tokens"))
            Single.just(Result.success())
        } else {
            // Example: three failed sessions, one with a null token, give two concurrent
            // revokeToken calls. If both complete, clearFailedSessions runs and the result is
            // success; if either fails, nothing is cleared and the stored sessions remain for the
            // retry.
            Observable.fromIterable(sessions)
                .filter(TokenPresenceFilter)
                .map(TokenExtractor)
                .flatMapCompletable { token ->
                    tokenStore.revokeToken(token)
                }
                .doOnComplete(ClearSessionsAction)
                .toSingle(SuccessResultCallable)
                .doOnSuccess(SuccessLogger)
                .onErrorReturn(ErrorToRetryMapper)
        }
    }

    /**
     * RxWorker subscribes the work on this scheduler, so the revocation calls run on the IO
     * scheduler.
     */
    override fun getBackgroundScheduler(): Scheduler {
        return AppSchedulerProvider().getIoScheduler()
    }

    private object TokenPresenceFilter : Predicate<FenveriaSessionEntity> {
        override fun test(sessionEntity: FenveriaSessionEntity): Boolean {
            return sessionEntity.token != null
        }
    }

    private object TokenExtractor : Function<FenveriaSessionEntity, TokenEntity> {
        override fun apply(sessionEntity: FenveriaSessionEntity): TokenEntity {
            // Relies on TokenPresenceFilter running first and dropping sessions whose token is
            // null.
            return sessionEntity.token!!
        }
    }

    private object ClearSessionsAction : Action {
        override fun run() {
            // Reached only through doOnComplete, that is after every revocation finished without
            // error.
            SessionStorage.clearFailedSessions()
        }
    }

    private object SuccessResultCallable : Callable<Result> {
        override fun call(): Result {
            return Result.success()
        }
    }

    private object SuccessLogger : Consumer<Result> {
        override fun accept(result: Result) {
            EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "RevokeFailedTokensWorker: success"))
        }
    }

    private object ErrorToRetryMapper : Function<Throwable, Result> {
        /**
         * Logs the error and asks WorkManager to retry; the failed sessions were not cleared, so
         * the next run revokes them again.
         */
        override fun apply(error: Throwable): Result {
            EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, "RevokeFailedTokensWorker: error: $error"))
            return Result.retry()
        }
    }
}
