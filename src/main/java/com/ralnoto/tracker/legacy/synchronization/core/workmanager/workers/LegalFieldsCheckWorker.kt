/*
 * Runs the legal check action as a WorkManager job, reporting success once its stream emits one
 * Unit.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.LegalCheckAction
import io.reactivex.Single

class LegalFieldsCheckWorker(context: Context, params: WorkerParameters) :
	RxWorker(context, params) {

	/**
	 * An error, no emission or more than one emission all end as failure, so WorkManager does not
	 * retry this run.
	 */
	override fun createWork(): Single<Result> =
		LegalCheckAction()
			.observe()
			.singleOrError()
			.map(::legalFieldsToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		private fun legalFieldsToSuccess(it: Unit) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
