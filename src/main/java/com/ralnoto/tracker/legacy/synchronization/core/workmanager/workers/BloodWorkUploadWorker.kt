/*
 * Uploads bloodwork data as background work. It builds the upload task from the worker's context
 * and maps its single Unit item to success, or any error to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.BloodworkUploadTask
import io.reactivex.Single

class BloodWorkUploadWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Unit) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * Kept in a field so onStopped can dispose the same instance that createWork observes.
     */
    private val bloodWorkUploadAction = BloodworkUploadTask(context)

    override fun createWork(): Single<Result> {
        return bloodWorkUploadAction.observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }

    override fun onStopped() {
        bloodWorkUploadAction.dispose()
    }
}
