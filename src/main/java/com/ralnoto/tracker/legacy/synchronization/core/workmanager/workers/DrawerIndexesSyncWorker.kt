/*
 * Runs the counter pair sync as background work, turning the action's single Pair item into
 * success.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.CounterPairSyncAction
import io.reactivex.Single

public class DrawerIndexesSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Pair<*, *>) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * The Pair's contents are ignored. Zero or several items, or any error, become failure, so the
     * work is not retried.
     */
    override fun createWork(): Single<Result> {
        return CounterPairSyncAction()
            .observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }
}
