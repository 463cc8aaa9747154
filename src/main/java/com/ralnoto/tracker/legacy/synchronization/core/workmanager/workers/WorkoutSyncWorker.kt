/*
 * Runs the workout sync task as a WorkManager job, turning its one UserMovesResult into success
 * and any error into failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult
import com.ralnoto.tracker.legacy.sync.WorkoutsSyncTask
import io.reactivex.Single

class WorkoutSyncWorker(context: Context, params: WorkerParameters) :
    RxWorker(context, params) {
    private fun toSuccess(value: UserMovesResult): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    /**
     * The task is built without arguments, so this worker never reads its input data.
     */
    override fun createWork(): Single<Result> = WorkoutsSyncTask()
        .observe()
        .singleOrError()
        .map(this::toSuccess)
        .onErrorReturn(this::toFailure)
}
