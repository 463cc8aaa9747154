/*
 * Runs the terms-of-use sync action as a WorkManager job, building a fresh action on every
 * createWork call.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.TermsOfUseSyncAction
import io.reactivex.Single

class TermsOfUseSyncWorker(
    context: Context,
    params: WorkerParameters
) : RxWorker(
    context,
    params
) {
    private fun toSuccess(value: Boolean): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    /**
     * The action must emit exactly one Boolean, and its value is ignored. Errors, including an
     * empty or multi-item stream, become failure.
     */
    override fun createWork(): Single<Result> = TermsOfUseSyncAction()
        .observe()
        .singleOrError()
        .map(this::toSuccess)
        .onErrorReturn(this::toFailure)
}
