/*
 * Runs as a WorkManager job that performs one Huawei Health sync through
 * HuaweiHealthKitSync.createSyncSingle after initialising the SDK. Whatever value the sync emits
 * is discarded and reported as success. Any error becomes Result.failure, so failed runs are not
 * retried.
 */
package com.fenveria.connections.huaweihealthkit

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.extradata.FenveriaSdk
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class SyncHuaweiWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    override fun createWork(): Single<Result> {
        EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "Huawei Work created"))
        FenveriaSdk.init(applicationContext)
        return HuaweiHealthKitSync()
            .createSyncSingle()
            .map(SuccessMapper)
            .onErrorReturn(FailureMapper)
    }

    override fun getBackgroundScheduler(): Scheduler {
        // RxWorker subscribes createWork's Single on this scheduler, so the sync chain starts on
        // the Android main thread.
        return AndroidSchedulers.mainThread()
    }

    private object SuccessMapper : Function<Any, Result> {
        override fun apply(any: Any): Result {
            return Result.success()
        }
    }

    private object FailureMapper : Function<Throwable, Result> {
        override fun apply(error: Throwable): Result {
            return Result.failure()
        }
    }
}
