/*
 * Runs a groups sync as a WorkManager job and reports only success or failure, never retry.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.GroupsResult
import com.ralnoto.tracker.legacy.sync.GroupsSyncAction
import io.reactivex.Single

class GroupsSyncWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {

	/**
	 * singleOrError turns an empty stream or a second emission into an error, so both end as
	 * failure just like a sync error, and the GroupsResult itself is dropped.
	 */
	override fun createWork(): Single<Result> =
		GroupsSyncAction()
			.observe()
			.singleOrError()
			.map(::groupsToSuccess)
			.onErrorReturn(::errorToFailure)

	companion object {
		private fun groupsToSuccess(it: GroupsResult) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}
}
