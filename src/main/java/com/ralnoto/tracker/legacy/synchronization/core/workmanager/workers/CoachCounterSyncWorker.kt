/*
 * Syncs the drawer coach values as background work and reduces the task's single Int item to a
 * plain success.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.SyncDrawerCoachValuesTask
import io.reactivex.Single

class CoachCounterSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Int) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * The Int is dropped. Only its presence matters: exactly one item gives success, while zero or
     * several items, or an error, give failure.
     */
    override fun createWork(): Single<Result> {
        return SyncDrawerCoachValuesTask()
            .observe()
            .map(::successResult)
            .singleOrError()
            .onErrorReturn(::failureResult)
    }
}
