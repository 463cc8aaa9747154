/*
 * Uploads body data as background work. The upload action receives the "interactive" input flag,
 * false when absent, and its single Unit item maps to success.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.BodyUploadAction
import io.reactivex.Single

class BodyUploadWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Unit) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * Built during construction, when inputData can already be read from the WorkerParameters
     * passed in. Keeping it in a field lets onStopped dispose this same action.
     */
    private val bodyUploadAction =
        BodyUploadAction(inputData.getBoolean("interactive", false))

    override fun createWork(): Single<Result> {
        return bodyUploadAction.observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }

    override fun onStopped() {
        bodyUploadAction.dispose()
    }
}
