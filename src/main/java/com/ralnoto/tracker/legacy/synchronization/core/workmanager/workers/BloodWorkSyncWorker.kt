/*
 * Fetches bloodwork data as background work, passing the "interactive" input flag by name, false
 * when absent.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.BloodworkFetchTask
import io.reactivex.Single

class BloodWorkSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Unit) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * Here map runs before singleOrError, so each item becomes success first. The outcome still
     * matches the other workers: one item gives success, while zero or several items, or a task
     * error, give failure.
     */
    override fun createWork(): Single<Result> {
        // The first constructor parameter keeps its default value
        return BloodworkFetchTask(
            interactive = inputData.getBoolean("interactive", false)
        ).observe()
            .map(::successResult)
            .singleOrError()
            .onErrorReturn(::failureResult)
    }
}
