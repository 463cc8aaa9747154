/*
 * Uploads BMI data as background work and maps the upload task's single Unit item to success, or
 * any error to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.BmiUploadTask
import io.reactivex.Single

class BmiUploadWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Unit) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * One instance per worker, shared by createWork and onStopped, so stopping the work disposes
     * the upload that is running.
     */
    private val bmiUploadAction = BmiUploadTask()

    override fun createWork(): Single<Result> {
        return bmiUploadAction.observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }

    override fun onStopped() {
        bmiUploadAction.dispose()
    }
}
