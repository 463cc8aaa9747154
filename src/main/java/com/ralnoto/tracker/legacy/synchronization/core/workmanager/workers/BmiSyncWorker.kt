/*
 * Downloads BMI data as background work, handing the "interactive" input flag, false when absent,
 * to a new download task each run.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.BMIsResult
import com.ralnoto.tracker.legacy.sync.BmiDownloadTask
import io.reactivex.Single

class BmiSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: BMIsResult) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * The task must emit exactly one BMIsResult, whose content is ignored. An empty or longer
     * stream, or any error, yields failure without a retry.
     */
    override fun createWork(): Single<Result> {
        return BmiDownloadTask(inputData.getBoolean("interactive", false))
            .observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }
}
