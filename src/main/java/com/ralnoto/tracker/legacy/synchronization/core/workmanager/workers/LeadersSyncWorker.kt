/*
 * Runs the leader sync as a WorkManager job, where a single FollowerResult means success and
 * anything else, including an empty stream, means failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.sync.LeaderSync
import io.reactivex.Single

class LeadersSyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	override fun createWork(): Single<Result> =
		LeaderSync()
			.observe()
			.singleOrError()
			.map(::followersToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		// The FollowerResult is discarded; only its arrival matters.
		private fun followersToSuccess(it: FollowerResult) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
