/*
 * Pushes local sleep changes to the API. Each row not yet marked synced is deleted, created or
 * updated remotely, and the server's reply is written back into that row. observe runs the pass on
 * ApiManager's scheduler, and a class-level lock lets only one pass run the query and send its
 * requests at a time. Within a pass the repository is merged first, every unsynced row is handed
 * to one of three requests, and the repository is then exported. A sticky UpdateSleepEvent is
 * posted when the pass found any rows.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.PostSleepRequest
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum
import com.ralnoto.tracker.legacy.model.db.DBSleep
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.repository.RepositoryRegistry
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus
import java.util.Date

class SleepSyncTask(private val interactive: Boolean) : SyncTask<Unit> {
    private val disposables = CompositeDisposable()

    override fun observe(): Observable<Unit> = Observable.fromCallable {
        syncPendingSleeps()
    }.subscribeOn(ApiManager.getScheduler())

    private fun syncPendingSleeps() {
        synchronized(SleepSyncTask::class.java) {
            RepositoryRegistry.getInstance().getRepository(DBSleep::class.java).merge()

            val sleeps = Select().from(DBSleep::class.java).where("Synced= ?", false).execute<DBSleep>()
            // index == lastIndex is true only for the final row, so a single row is flagged as
            // both first and last.
            sleeps.forEachIndexed { index, sleep ->
                uploadSleep(sleep, index == sleeps.lastIndex)
            }

            RepositoryRegistry.getInstance().getRepository(DBSleep::class.java).export()

            if (sleeps.isNotEmpty()) {
                EventBus.getDefault().postSticky(UpdateSleepEvent())
            }
        }
    }

    private fun uploadSleep(sleep: DBSleep, isLast: Boolean) {
        // Invalid rows are removals. Rows without a self link have never been sent, and rows with
        // one update an existing server entry.
        if (!sleep.isValid) {
            confirmSleep(sleep, isLast)
        } else if (sleep.self.isNullOrEmpty()) {
            uploadNewSleep(sleep, isLast)
        } else {
            updateRemoteSleep(sleep, isLast)
        }
    }

    private fun confirmSleep(sleep: DBSleep, isLast: Boolean) {
        // A row with no self link never reached the server, so it is marked synced locally without
        // sending a request.
        if (!sleep.self.isNullOrEmpty()) {
            disposables.add(
                ApiService.getInstance()
                    .deleteItemWithFlags(sleep.self, isLast, interactive)
                    .subscribe({ response ->
                        if (response.isSuccessful || response.code() == 404) {
                            // The row is marked synced only once the entry is gone (a 404: already
                            // gone). On an error it is only logged, so the row stays unsynced and is
                            // sent again on the next run.
                            sleep.setSynced(true)
                            sleep.save()
                        }
                    }, { error ->
                        ErrorReporter.logException(error)
                    })
            )
        } else {
            sleep.setSynced(true)
            sleep.save()
        }
    }

    private fun uploadNewSleep(sleep: DBSleep, isLast: Boolean) {
        val request = PostSleepRequest.Builder()
            .asleep(sleep.asleep)
            .awoken(sleep.awoken)
            .bed(sleep.bed)
            .time(sleep.time)
            .endTime(buildEndTime(sleep))
            .serverId(sleep.fenveriaId)
            .originId(sleep.originId)
            .source(sleep.source)
            .sources(sleep.sources)
            .build()
        disposables.add(
            ApiService.getInstance()
                .uploadSleep(request, isLast, interactive)
                .subscribe({ created ->
                    applyServerSleep(created, sleep)
                }, { error ->
                    ErrorReporter.logException(error)
                })
        )
    }

    private fun updateRemoteSleep(sleep: DBSleep, isLast: Boolean) {
        val request = PostSleepRequest.Builder()
            .bed(sleep.bed)
            .asleep(sleep.asleep)
            .awoken(sleep.awoken)
            .time(sleep.time)
            .endTime(buildEndTime(sleep))
            .originId(sleep.originId)
            .source(sleep.source)
            .sources(sleep.sources)
            .build()
        disposables.add(
            ApiService.getInstance()
                .uploadSleepFor(sleep.self, request, isLast, interactive)
                .subscribe({ updated ->
                    applyServerSleep(updated, sleep)
                }, { error ->
                    ErrorReporter.logException(error)
                })
        )
    }

    /**
     * The end time is the start plus bed, read as seconds through intOr with 0 as the fallback.
     * For example, a start of 22:00 with a bed worth 28800 seconds gives 06:00 the next day. A
     * time that cannot be parsed yields null. Multiplying by 1000L keeps the millisecond sum in
     * Long.
     */
    private fun buildEndTime(sleep: DBSleep): String? {
        val start = DateUtil.parseIsoOrNull(sleep.time)
        return if (start != null) {
            DateUtil.formatUtc(Date(start.time + StringUtils.intOr(sleep.bed, 0) * 1000L))
        } else {
            null
        }
    }

    /**
     * Overwrites the local row with the server's copy. The end time is recomputed from the
     * returned start and bed in the same way as buildEndTime, only the relative self link is kept,
     * and the sources are joined with ", ". The stored self link is what later sends the row to
     * updateRemoteSleep, or to a delete in confirmSleep.
     */
    private fun applyServerSleep(updated: SleepsDatum, sleep: DBSleep) {
        val start = DateUtil.parseUtcDate(updated.time)
        val end = Date(start.time + updated.bed.toInt() * 1000L)
        sleep.apply {
            fenveriaId = updated.id
            setSynced(true)
            bed = updated.bed
            asleep = updated.asleep
            awoken = updated.awoken
            isValid = updated.valid
            time = DateUtil.formatUtc(start)
            endTime = DateUtil.formatUtc(end)
            modificationTime = updated.modificationTime
            self = LinkUrl.findRelativeUrl(updated.links, "self")
            originId = updated.originId
            source = updated.source
            sources = updated.sources?.joinToString(", ")
            efficiency = updated.efficiency
            save()
        }
    }
}
