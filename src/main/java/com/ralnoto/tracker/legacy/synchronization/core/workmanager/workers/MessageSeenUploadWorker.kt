/*
 * Uploads a message mark as a WorkManager job, reading the message id and target from input data
 * and disposing the task if the job is stopped.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.sync.MessageMarkTask
import io.reactivex.Single

class MessageSeenUploadWorker(context: Context, workerParameters: WorkerParameters) :
	RxWorker(context, workerParameters) {
	/**
	 * getString yields null for an absent key, and that null is passed to the task as is.
	 */
	private val messageSeenPostAction = MessageMarkTask(
		inputData.getString("MESSAGE_ID"),
		inputData.getString("MARKDOWN_TARGET")
	)

	/**
	 * toList collects every emission, so an empty stream or several items still succeed and only
	 * an error gives failure.
	 */
	override fun createWork(): Single<Result> =
		messageSeenPostAction.observe()
			.toList()
			.map(::messagesToSuccess)
			.onErrorReturn(::errorToFailure)

	override fun onStopped() {
		messageSeenPostAction.dispose()
	}

	companion object {

		private fun messagesToSuccess(it: List<out Any?>) =
			Result.success()

		private fun errorToFailure(it: Throwable) =
			Result.failure()
	}

}
