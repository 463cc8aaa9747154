/*
 * Uploads blood pressure data as background work, mapping the upload action's single Unit item to
 * success and any error to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.BloodPressureUploadAction
import io.reactivex.Single

class BloodPressureUploadWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Unit) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * Held in a field so that onStopped disposes the same action that createWork subscribes to.
     */
    private val bloodPressureUploadAction = BloodPressureUploadAction()

    override fun createWork(): Single<Result> {
        return bloodPressureUploadAction.observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }

    /**
     * WorkManager calls this when the work is cancelled or stopped before it finishes.
     */
    override fun onStopped() {
        bloodPressureUploadAction.dispose()
    }
}
