/*
 * Runs SleepSyncTask as the sleep upload WorkManager job, with the interactive input flag
 * defaulting to false.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.SleepSyncTask
import io.reactivex.Single

class SleepUploadWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	/**
	 * A new task is built on each call and is not kept in a field, and this worker defines no
	 * onStopped hook.
	 */
	override fun createWork(): Single<Result> =
		SleepSyncTask(
			inputData.getBoolean("interactive", false)
		)
			.observe()
			.singleOrError()
			.map(::sleepUploadToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		private fun sleepUploadToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
