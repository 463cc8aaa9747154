/*
 * Runs the tag upload as a WorkManager job, keeping one action instance in a field so that
 * createWork and onStopped act on the same object.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.TagUploadAction
import io.reactivex.Single

class TagsUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(
    context,
    workerParameters
) {
    private val tagsUploadAction = TagUploadAction()

    private fun toSuccess(value: Unit): Result = Result.success()

    private fun toFailure(error: Throwable): Result = Result.failure()

    /**
     * Zero or several emissions make singleOrError fail, and onErrorReturn maps that and every
     * other error to failure rather than retry.
     */
    override fun createWork(): Single<Result> = tagsUploadAction.observe()
        .singleOrError()
        .map(this::toSuccess)
        .onErrorReturn(this::toFailure)

    override fun onStopped() {
        tagsUploadAction.dispose()
    }
}
