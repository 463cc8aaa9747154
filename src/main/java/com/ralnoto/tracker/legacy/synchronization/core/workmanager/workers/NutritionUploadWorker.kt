/*
 * Uploads nutrition as a WorkManager job; the action is built at construction with the interactive
 * flag and kept so createWork and onStopped share it.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.NutritionUploadAction
import io.reactivex.Single

class NutritionUploadWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {
	private val nutritionUploadAction =
		NutritionUploadAction(
			inputData.getBoolean("interactive", false)
		)

	override fun createWork(): Single<Result> =
		nutritionUploadAction.observe()
			.singleOrError()
			.map(::nutritionUploadToSuccess)
			.onErrorReturn(::errorToFailure)

	/**
	 * Calls dispose on the action shared with createWork when WorkManager stops the job.
	 */
	override fun onStopped() {
		nutritionUploadAction.dispose()
	}

	companion object {

		private fun nutritionUploadToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
