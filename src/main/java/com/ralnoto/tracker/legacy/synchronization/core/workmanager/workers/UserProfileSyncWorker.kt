/*
 * Runs the user profile sync as a WorkManager job, mapping the single UserProfileResult to success
 * and any error to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult
import com.ralnoto.tracker.legacy.sync.UserProfileSyncAction
import io.reactivex.Single

class UserProfileSyncWorker(context: Context, params: WorkerParameters) :
    RxWorker(context, params) {
    private fun toSuccess(value: UserProfileResult): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    /**
     * The interactive flag comes from the work's input data and reads as false when the key is
     * absent. Enqueuers must set it to true to get an interactive sync.
     */
    override fun createWork(): Single<Result> =
        UserProfileSyncAction(interactive = inputData.getBoolean("interactive", false))
            .observe()
            .singleOrError()
            .map(this::toSuccess)
            .onErrorReturn(this::toFailure)
}
