/*
 * Turns Task configurations into WorkManager requests. A zero period gives a one-time request, and
 * any other period gives a request that repeats every period seconds. Each request carries input
 * data (the interactive flag, the period and, if present, a message id and a markdown target), a
 * network constraint set by whether the task is repeatable, and two tags: the task type plus
 * IMMEDIATE or PERIODIC. cancel() can therefore remove work by type or by kind.
 */
package com.ralnoto.tracker.legacy.sync.scheduler

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers.workerClassFor
import com.ralnoto.tracker.legacy.task.scheduler.Task
import java.util.concurrent.TimeUnit

class WorkScheduler(context: Context) : TaskHandler {

    private val workManager = WorkManager.getInstance(context)

    companion object {
        private const val INTERACTIVE = "interactive"
        private const val MESSAGE_ID = "MESSAGE_ID"
        private const val MARKDOWN_TARGET = "MARKDOWN_TARGET"
        private const val PERIOD = "PERIOD"
        private const val IMMEDIATE = "IMMEDIATE"
        private const val PERIODIC = "PERIODIC"
    }

    /**
     * Only the MESSAGE_ID and MARKDOWN_TARGET extras are copied, and a missing key is left out of
     * the data instead of being stored as null.
     */
    private fun buildInputData(taskConfig: Task): Data {
        val builder = Data.Builder()
                .putBoolean(INTERACTIVE, taskConfig.isInteractive)
                .putInt(PERIOD, taskConfig.period)

        taskConfig.extras[MESSAGE_ID]?.let { builder.putString(MESSAGE_ID, it) }
        taskConfig.extras[MARKDOWN_TARGET]?.let { builder.putString(MARKDOWN_TARGET, it) }

        return builder.build()
    }

    override fun schedule(context: Context, taskConfig: Task) {
        // Repeatable tasks wait for a network connection, and all others may run offline.
        val type = if (taskConfig.isRepeatable) {
            NetworkType.CONNECTED
        } else {
            NetworkType.NOT_REQUIRED
        }

        if (taskConfig.period == 0) {
            val scheduledTask = OneTimeWorkRequest.Builder(taskConfig.workerClassFor())
                    .setInputData(buildInputData(taskConfig))
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(type).build())
                    .addTag(taskConfig.type)
                    .addTag(IMMEDIATE)
                    .build()

            // The unique name adds a suffix to the type, for example sync becomes sync_IMMEDIATE.
            // APPEND_OR_REPLACE chains the new request after pending work of that name, or
            // replaces that work if it failed or was cancelled.
            workManager.enqueueUniqueWork("${taskConfig.type}_$IMMEDIATE", ExistingWorkPolicy.APPEND_OR_REPLACE, scheduledTask)
        } else {
            // The period is in seconds, and WorkManager raises any interval below its
            // fifteen-minute minimum to that minimum.
            val scheduledTask = PeriodicWorkRequest.Builder(taskConfig.workerClassFor(), taskConfig.period.toLong(), TimeUnit.SECONDS)
                    .setInputData(buildInputData(taskConfig))
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(type).build())
                    .addTag(taskConfig.type)
                    .addTag(PERIODIC)
                    .build()

            // The bare type is the unique name, so a periodic task and its one-time counterpart
            // can coexist. REPLACE cancels the earlier periodic work of that type.
            workManager.enqueueUniquePeriodicWork(taskConfig.type, ExistingPeriodicWorkPolicy.REPLACE, scheduledTask)
        }
    }

    override fun cancel(context: Context, tag: String) {
        // Matches the type or kind tags added above, so it removes one-time and periodic work
        // alike.
        workManager.cancelAllWorkByTag(tag)
    }

    override fun cancelAll(context: Context) {
        // Cancels every request in this WorkManager, including work not enqueued through this
        // class.
        workManager.cancelAllWork()
    }

}
