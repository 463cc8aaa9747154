/*
 * Creates or edits one local sleep record from values entered in the app and marks it unsynced.
 * observe returns a deferred observable. Each subscription takes SyncLocks.LOCK and runs
 * runSaveTransaction. That method chooses addNewSleep when no sleep id is given and
 * updateExistingSleep otherwise, and runs it inside one database transaction.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.ralnoto.tracker.legacy.features.sleeps.SleepUtils
import com.ralnoto.tracker.legacy.model.db.DBSleep
import com.ralnoto.tracker.legacy.tasks.locks.SyncLocks
import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.legacy.utils.DateUtil

import io.reactivex.Observable

import java.util.Date

class SleepSaveTask(
    private val sleepId: String?,
    private val bed: Int,
    private val asleep: Int,
    private val timesAwoken: String,
    private val time: Date?
) : SyncTask<Unit> {
    private fun addNewSleep() {
        val date = DateUtil.formatUtc(time)
        val builder = DBSleep.Builder()
        builder.time(date).synced(false).valid(true).originId(SleepUtils.newLocalId())

        // -1 marks a value that was not given
        if (bed != -1) {
            builder.bed(bed)
        }
        if (asleep != -1) {
            builder.asleep(asleep)
        }
        // timesAwoken must hold a decimal integer; otherwise toInt throws NumberFormatException,
        // the transaction is rolled back and the observable fails.
        builder.awoken(timesAwoken.toInt())
        builder.source(DataSources.getAppName())

        builder.build().save()
    }

    private fun createSaveObservable(): Observable<Unit> {
        // The lock is held while the transaction runs. The transaction itself runs later,
        // on subscription.
        return Observable.fromCallable(
             { synchronized(SyncLocks.LOCK) { runSaveTransaction() } })
    }

    private fun runSaveTransaction() {
        ActiveAndroid.beginTransaction()
        try {
            if (sleepId.isNullOrEmpty()) {
                addNewSleep()
            } else {
                updateExistingSleep()
            }
            // This is reached only when the add or update did not throw; endTransaction in the
            // finally block then commits, and in any other case it rolls back.
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    private fun updateExistingSleep() {
        val sleep = sleepId?.let { SleepUtils.findByLocalId(it) }
        // An id that matches no record changes nothing, and the transaction still commits
        // normally.
        if (sleep != null) {
            // Every edit clears synced, even on a record that was synced before.
            sleep.synced = false
            if (bed != -1) {
                sleep.bed = bed
            }
            if (asleep != -1) {
                sleep.asleep = asleep
            }
            sleep.awoken = timesAwoken.toInt()
            sleep.time = DateUtil.formatUtc(time)
            sleep.save()
        }
    }

    override fun observe(): Observable<Unit> {
        return createSaveObservable()
    }
}
