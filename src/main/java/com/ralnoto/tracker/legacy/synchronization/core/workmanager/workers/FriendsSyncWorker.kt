/*
 * Runs the social sync action as background work, taking no input and reporting only success or
 * failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.SocialSyncAction
import io.reactivex.Single

public class FriendsSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: Unit) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * The action must emit exactly one Unit item. Any other count, or an error, becomes failure.
     */
    override fun createWork(): Single<Result> {
        return SocialSyncAction()
            .observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }
}
