/*
 * Runs the social counter task as a WorkManager job, treating one emitted Int as success and any
 * error as failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.SocialCounterTask
import io.reactivex.Single

class SocialCounterSyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	override fun createWork(): Single<Result> =
		SocialCounterTask()
			.observe()
			.singleOrError()
			.map(::counterToSuccess)
			.onErrorReturn(::errorToFailure)


	companion object {
		// The counter value is discarded; the job's Result carries no output data.
		private fun counterToSuccess(it: Int) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
