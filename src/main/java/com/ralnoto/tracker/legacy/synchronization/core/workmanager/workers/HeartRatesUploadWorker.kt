/*
 * Uploads heart rates as a WorkManager job; the action is built once per worker so the stream
 * returned by createWork and the stop hook work on the same instance.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.HeartratesUploadAction
import io.reactivex.Single

class HeartRatesUploadWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {
	private val heartRatesUploadAction = HeartratesUploadAction()

	override fun createWork(): Single<Result> =
		heartRatesUploadAction.observe()
			.singleOrError()
			.map(::uploadToSuccess)
			.onErrorReturn(::errorToFailure)

	/**
	 * Called by WorkManager when the job is cancelled or stopped; disposes the action shared with
	 * createWork.
	 */
	override fun onStopped() {
		heartRatesUploadAction.dispose()
	}

	companion object {

		private fun uploadToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
