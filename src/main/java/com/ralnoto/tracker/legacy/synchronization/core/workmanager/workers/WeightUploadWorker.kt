/*
 * Uploads weights as a WorkManager job, passing the input's interactive flag (false when absent)
 * to the action and reporting success on its single Unit emission.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.WeightUploadAction
import io.reactivex.Single

class WeightUploadWorker(
    context: Context,
    params: WorkerParameters
) : RxWorker(
    context,
    params
) {
    private fun toSuccess(value: Unit): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    /**
     * Every error becomes Result.failure, so WorkManager does not retry this upload on its own.
     */
    override fun createWork(): Single<Result> = WeightUploadAction(inputData.getBoolean("interactive", false))
        .observe()
        .singleOrError()
        .map(this::toSuccess)
        .onErrorReturn(this::toFailure)
}
