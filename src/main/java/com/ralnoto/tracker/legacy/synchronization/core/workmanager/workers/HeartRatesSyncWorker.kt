/*
 * Fetches heart rates as a WorkManager job, passing the job's interactive flag into the task and
 * mapping its single result to success and any error to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult
import com.ralnoto.tracker.legacy.sync.HeartratesSyncTask
import io.reactivex.Single

class HeartRatesSyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	override fun createWork(): Single<Result> {
		return HeartratesSyncTask(
			inputData.getBoolean("interactive", false)
		)
			.observe()
			.singleOrError()
			.map(::heartRatesToSuccess)
			.onErrorReturn(::errorToFailure)
	}


	companion object {
		private fun heartRatesToSuccess(it: HeartratesResult) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
