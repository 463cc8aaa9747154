/*
 * Runs the notification token update as a WorkManager job, mapping the task's one Unit to success
 * and any error to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.TokenUpdateTask
import io.reactivex.Single

class NotificationTokenUpdateWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {
	/**
	 * Exactly one emission is required; zero or two also end as failure.
	 */
	override fun createWork(): Single<Result> =
		TokenUpdateTask()
			.observe()
			.singleOrError()
			.map(::tokenUpdateToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {

		private fun tokenUpdateToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
