/*
 * Syncs the activities catalog as background work, passing the "interactive" input flag, false
 * when absent, to a new action each run.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult
import com.ralnoto.tracker.legacy.sync.CatalogActivitiesSyncAction
import io.reactivex.Single

class CatalogActivitiesSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: CatalogActivityResult) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * The CatalogActivityResult is mapped to success before singleOrError. Exactly one item is
     * still required; zero or several items, or an error, give failure.
     */
    override fun createWork(): Single<Result> {
        return CatalogActivitiesSyncAction(
            inputData.getBoolean("interactive", false)
        ).observe()
            .map(::successResult)
            .singleOrError()
            .onErrorReturn(::failureResult)
    }
}
