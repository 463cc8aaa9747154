/*
 * Syncs summaries as a WorkManager job; it reads no input data, so each run builds
 * SummariesSyncAction with the same fixed argument.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.SummariesResult
import com.ralnoto.tracker.legacy.sync.SummariesSyncAction
import io.reactivex.Single

class SummarySyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	override fun createWork(): Single<Result> =
		SummariesSyncAction(
			""
		)
			.observe()
			.singleOrError()
			.map(::summariesToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		// The SummariesResult is dropped; one emission means success, anything else failure.
		private fun summariesToSuccess(it: SummariesResult) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
