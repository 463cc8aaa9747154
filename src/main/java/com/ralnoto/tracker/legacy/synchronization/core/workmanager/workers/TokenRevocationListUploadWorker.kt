/*
 * Runs the token revocation list upload as a WorkManager job, reporting success when the action
 * emits its single Unit value and failure otherwise.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.TokenRevocationAction
import io.reactivex.Single

class TokenRevocationListUploadWorker(
    context: Context,
    params: WorkerParameters
) : RxWorker(
    context,
    params
) {
    private fun toSuccess(value: Unit): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    /**
     * The action receives applicationContext rather than the context passed to the constructor.
     */
    override fun createWork(): Single<Result> = TokenRevocationAction(applicationContext)
        .observe()
        .singleOrError()
        .map(this::toSuccess)
        .onErrorReturn(this::toFailure)
}
