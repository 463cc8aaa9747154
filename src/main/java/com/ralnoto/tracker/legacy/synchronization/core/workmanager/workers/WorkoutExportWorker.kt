/*
 * Uploads workouts as a WorkManager job. The task mapper routes both the step-export and
 * workout-upload task types here, so both run this same createWork.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.WorkoutUploadAction
import io.reactivex.Single

class WorkoutExportWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(
    context,
    workerParameters
) {
    private fun toSuccess(value: Unit): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    override fun createWork(): Single<Result> {
        // interactive defaults to false when the input data lacks the key.
        return WorkoutUploadAction(inputData.getBoolean("interactive", false))
            .observe()
            .singleOrError()
            .map(this::toSuccess)
            .onErrorReturn(this::toFailure)
    }
}
