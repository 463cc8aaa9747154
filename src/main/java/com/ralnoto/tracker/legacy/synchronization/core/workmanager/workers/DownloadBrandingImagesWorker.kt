/*
 * Downloads branding images as background work, passing the application context and a period taken
 * from the input data to the sync action.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.BrandingImagesSyncAction
import io.reactivex.Single

class DownloadBrandingImagesWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Unit) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    override fun createWork(): Single<Result> {
        val context = applicationContext
        // Reads "PERIOD" from the input data. When the key is absent, 0 is passed to the action.
        val period = inputData.getInt("PERIOD", 0)
        // The action must emit a single Unit item for success. An empty or longer stream, or any
        // error, gives failure.
        return BrandingImagesSyncAction(context, period).observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }

}
