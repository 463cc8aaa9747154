/*
 * Runs StepTrackerStartTask as a WorkManager job, handing it the worker's application context.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.StepTrackerStartTask
import io.reactivex.Single

class StepTrackerServiceCheckWorker(context: Context, params: WorkerParameters) :
	RxWorker(context, params) {

	/**
	 * One Unit emission gives success; an error or any other emission count gives failure.
	 */
	override fun createWork(): Single<Result> =
		StepTrackerStartTask(applicationContext)
			.observe()
			.singleOrError()
			.map(::stepCheckToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		private fun stepCheckToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
