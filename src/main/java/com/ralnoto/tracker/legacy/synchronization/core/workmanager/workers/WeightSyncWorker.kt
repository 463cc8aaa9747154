/*
 * Runs the weight sync task as a WorkManager job. The WeightsResult it emits is discarded; success
 * depends only on exactly one value arriving without error.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.WeightsResult
import com.ralnoto.tracker.legacy.sync.WeightsSyncTask
import io.reactivex.Single

class WeightSyncWorker(
    context: Context,
    params: WorkerParameters
) : RxWorker(
    context,
    params
) {
    private fun toSuccess(value: WeightsResult): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    /**
     * A missing "interactive" input key reads as false.
     */
    override fun createWork(): Single<Result> = WeightsSyncTask(inputData.getBoolean("interactive", false))
        .observe()
        .singleOrError()
        .map(this::toSuccess)
        .onErrorReturn(this::toFailure)
}
