/*
 * Syncs challenge templates as background work. The task takes no arguments, so this worker reads
 * nothing from its input data.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult
import com.ralnoto.tracker.legacy.sync.SyncCatalogChallengeTemplateTask
import io.reactivex.Single

class CatalogChallengeTemplatesSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: CatalogChallengeTemplateResult) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * Every run builds a fresh task. One CatalogChallengeTemplateResult gives success, while an
     * empty or longer stream, or an error, gives failure.
     */
    override fun createWork(): Single<Result> {
        return SyncCatalogChallengeTemplateTask().observe()
            .map(::successResult)
            .singleOrError()
            .onErrorReturn(::failureResult)
    }
}
