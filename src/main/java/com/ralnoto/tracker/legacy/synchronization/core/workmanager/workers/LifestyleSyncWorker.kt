/*
 * Syncs lifestyles as a WorkManager job, building the sync with the job's interactive input and
 * reducing its single LifestylesResult to success.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult
import com.ralnoto.tracker.legacy.sync.LifestyleSync
import io.reactivex.Single

class LifestyleSyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	/**
	 * A new LifestyleSync is built on each call, and the interactive flag is false when the input
	 * lacks that key.
	 */
	override fun createWork(): Single<Result> =
		LifestyleSync(
			inputData.getBoolean("interactive", false)
		)
			.observe()
			.singleOrError()
			.map(::lifestylesToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		private fun lifestylesToSuccess(it: LifestylesResult) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
