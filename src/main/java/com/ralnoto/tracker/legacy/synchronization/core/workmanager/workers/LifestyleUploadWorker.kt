/*
 * Uploads lifestyles as a WorkManager job using a task held for the worker's lifetime, so stopping
 * the job can dispose the same task whose stream is running.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.LifestyleUploadTask
import io.reactivex.Single

class LifestyleUploadWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {
	/**
	 * Built during construction; inputData is already readable here because it comes from the
	 * WorkerParameters passed to RxWorker.
	 */
	private val lifestylesUploadAction = LifestyleUploadTask(
		inputData.getBoolean("interactive", false)
	)

	override fun createWork(): Single<Result> =
		lifestylesUploadAction.observe()
			.singleOrError()
			.map(::lifestyleUploadToSuccess)
			.onErrorReturn(::errorToFailure)

	override fun onStopped() {
		lifestylesUploadAction.dispose()
	}

	companion object {

		private fun lifestyleUploadToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
