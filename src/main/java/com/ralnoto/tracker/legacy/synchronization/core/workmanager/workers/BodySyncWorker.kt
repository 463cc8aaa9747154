/*
 * Syncs user body data as background work, handing the "interactive" input flag, false when
 * absent, to a new task each run.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult
import com.ralnoto.tracker.legacy.sync.BodySyncTask
import io.reactivex.Single

class BodySyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: UserBodyResult) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * The UserBodyResult only signals success. Zero or several items, or any task error, become
     * failure.
     */
    override fun createWork(): Single<Result> {
        return BodySyncTask(
            inputData.getBoolean("interactive", false)
        ).observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }
}
