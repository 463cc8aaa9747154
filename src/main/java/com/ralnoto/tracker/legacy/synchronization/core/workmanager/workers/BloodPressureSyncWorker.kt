/*
 * Runs the blood pressure sync task as background work and maps its outcome to a WorkManager
 * result, passing on the "interactive" input flag, which is false when absent.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult
import com.ralnoto.tracker.legacy.sync.BloodPressuresSyncTask
import io.reactivex.Single

class BloodPressureSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: BloodpressuresResult) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * Success needs exactly one emitted item. An empty or longer stream, like any task error,
     * becomes failure, which WorkManager does not retry.
     */
    override fun createWork(): Single<Result> {
        return BloodPressuresSyncTask(
            inputData.getBoolean("interactive", false)
        ).observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }
}
