/*
 * Submits purchases as a WorkManager job via PurchaseSyncAction, reporting success when it emits
 * one Unit.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.PurchaseSyncAction
import io.reactivex.Single

class SubmitPurchasesWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	/**
	 * Any error maps to failure, not retry, so WorkManager does not rerun a failed submission
	 * until the work is enqueued again.
	 */
	override fun createWork(): Single<Result> =
		PurchaseSyncAction()
			.observe()
			.singleOrError()
			.map(::purchasesToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		private fun purchasesToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
