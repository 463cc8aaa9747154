/*
 * Syncs nutrition as a WorkManager job; the task gets the job's interactive flag and its single
 * NutritionResult is reduced to success.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.NutritionResult
import com.ralnoto.tracker.legacy.sync.NutritionSyncTask
import io.reactivex.Single

class NutritionSyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	/**
	 * A fresh NutritionSyncTask is built per call, and failure covers both errors and a stream
	 * that does not emit exactly once.
	 */
	override fun createWork(): Single<Result> {
		return NutritionSyncTask(
			inputData.getBoolean("interactive", false)
		)
			.observe()
			.singleOrError()
			.map(::nutritionToSuccess)
			.onErrorReturn(::errorToFailure)
	}

	companion object {
		private fun nutritionToSuccess(it: NutritionResult) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
