/*
 * Syncs the achievements catalog as background work, passing the "interactive" input flag, false
 * when absent, to a new action each run.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult
import com.ralnoto.tracker.legacy.sync.CatalogAchievementsSyncAction
import io.reactivex.Single

class CatalogAchievementsSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: CatalogAchievementsResult) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * map comes before singleOrError, so each CatalogAchievementsResult becomes success first.
     * Exactly one item is still required; anything else, or an error, gives failure.
     */
    override fun createWork(): Single<Result> {
        return CatalogAchievementsSyncAction(
            inputData.getBoolean("interactive", false)
        ).observe()
            .map(::successResult)
            .singleOrError()
            .onErrorReturn(::failureResult)
    }
}
