/*
 * Fetches sleeps as a WorkManager job with SleepFetchTask, passing the interactive input flag and
 * reporting success for one SleepsResult.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.SleepsResult
import com.ralnoto.tracker.legacy.sync.SleepFetchTask
import io.reactivex.Single

class SleepSyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	/**
	 * Errors, an empty stream or extra emissions all become failure rather than retry.
	 */
	override fun createWork(): Single<Result> =
		SleepFetchTask(
			inputData.getBoolean("interactive", false)
		)
			.observe()
			.singleOrError()
			.map(::sleepsToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		private fun sleepsToSuccess(it: SleepsResult) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
