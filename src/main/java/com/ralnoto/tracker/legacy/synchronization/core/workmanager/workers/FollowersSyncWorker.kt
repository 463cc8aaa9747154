/*
 * Syncs followers as background work, building a fresh action on each run with no input data.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.sync.FollowersSyncAction
import io.reactivex.Single

public class FollowersSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    companion object {
        private fun successResult(it: FollowerResult) = ListenableWorker.Result.success()
        private fun failureResult(it: Throwable) = ListenableWorker.Result.failure()
    }

    /**
     * The single FollowerResult only marks success. An empty or longer stream, or an error, maps
     * to failure through onErrorReturn.
     */
    override fun createWork(): Single<Result> {
        return FollowersSyncAction()
            .observe()
            .singleOrError()
            .map(::successResult)
            .onErrorReturn(::failureResult)
    }
}
