/*
 * Downloads sleep records through paged requests and merges them into the local DBSleep table.
 * fetchSleeps builds a request function that PagedRequests.loadAllPages calls with a page URL. A
 * null or empty URL builds the first request from the stored sleepLastSync, and any other URL
 * fetches that page directly. Each result emitted by the paged observable is saved as one batch by
 * saveSleepsToDb, and sleepLastSync is then set to the time captured when the observable was
 * built. The fullSync flag is passed to every request.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.SleepsResult
import com.ralnoto.tracker.legacy.model.db.DBSleep
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.getSelfLink
import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.PagedRequests

import io.reactivex.Observable

import java.util.Calendar
import java.util.Date

class SleepFetchTask(private val fullSync: Boolean) : SyncTask<SleepsResult> {

    private fun fetchSleeps(): Observable<SleepsResult> {
        val apiRequest = { pageUrl: String? ->
            if (pageUrl.isNullOrEmpty()) {
                // These params, including deleted = true, go only on the first request; later
                // pages are fetched by their URL as it stands.
                val params = mutableMapOf("limit" to "250", "deleted" to "true")
                val lastSync = TrackerApplication.getInstance().settings.sleepLastSync
                // A last-sync value of zero means none is stored, so the request asks for every
                // record before tomorrow; otherwise it asks for records modified from one day
                // before the last sync, which overlaps the window already fetched.
                if (lastSync == 0L) {
                    val lex = DateUtil.formatTomorrow()
                    params["before"] = lex
                } else {
                    // Fetch again from one day before the last sync
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = lastSync
                    calendar.add(Calendar.DATE, -1)
                    val lex = DateUtil.formatCalendarUtc(calendar)
                    params["modifiedFrom"] = lex
                }
                ApiService.getInstance().getSleepsSynced(params, fullSync)
            } else {
                ApiService.getInstance().getSleepsPage(pageUrl, fullSync)
            }
        }
        val sleepsObservable = PagedRequests.loadAllPages(apiRequest, SleepsResult())
        // This is captured before any request runs, so the stored time is never later than the
        // start of the fetch.
        val recordRefresh = System.currentTimeMillis()

        return sleepsObservable.map { result: SleepsResult ->
            LegacyDbUtils.saveBatch { saveSleepsToDb(result) }
            // If saveBatch throws, this line is not reached and the previous last-sync value stays
            // in place.
            TrackerApplication.getInstance().settings.sleepLastSync = recordRefresh
            result
        }
    }

    /**
     * Records are matched by FenveriaId. Existing records with local unsynced edits are skipped, so
     * those edits are not overwritten.
     */
    private fun saveSleepsToDb(result: SleepsResult): Collection<DBSleep> {
        val list = mutableListOf<DBSleep>()
        // A null data list gives an empty batch, and null entries are dropped.
        result.data?.filterNotNull()?.forEach { datum ->
            val existingSleep = Select()
                .from(DBSleep::class.java)
                .where("FenveriaId= ?", datum.id)
                .executeSingle<DBSleep>()
            val sleepDate = DateUtil.parseUtcDate(datum.time)
            // The end time is the start plus bed seconds: a start of 22:00 UTC with bed = 28800
            // gives an end of 06:00 UTC the next day.
            val endTime = Date(sleepDate.time + datum.bed * 1000L)
            // New rows are stored as synced with their server id and self link; deletable is false
            // when DataSources.isNonUserCreator reports a non-user creator for the datum.
            if (existingSleep == null) {
                val sleep = DBSleep.Builder()
                    .asleep(datum.asleep)
                    .awoken(datum.awoken)
                    .bed(datum.bed)
                    .time(datum.time)
                    .endTime(DateUtil.formatUtc(endTime))
                    .valid(datum.valid)
                    .fenveriaId(datum.id)
                    .synced(true)
                    .valid(datum.valid)
                    .self(datum.links.getSelfLink())
                    .originId(datum.originId)
                    .deletable(!DataSources.isNonUserCreator(datum.creator, datum.originId))
                    .source(datum.source)
                    .sources(datum.sources?.joinToString(", "))
                    .efficiency(datum.efficiency)
                    .build()
                list.add(sleep)
            } else if (existingSleep.synced) {
                existingSleep.asleep = datum.asleep
                existingSleep.awoken = datum.awoken
                existingSleep.bed = datum.bed
                existingSleep.time = datum.time
                existingSleep.endTime = DateUtil.formatUtc(endTime)
                existingSleep.valid = datum.valid
                existingSleep.fenveriaId = datum.id
                existingSleep.valid = datum.valid
                existingSleep.self = datum.links.getSelfLink()
                existingSleep.deletable = existingSleep.deletable
                existingSleep.source = datum.source
                existingSleep.sources = datum.sources?.joinToString(", ")
                existingSleep.efficiency = datum.efficiency
                list.add(existingSleep)
            }
        }
        return list
    }

    override fun observe(): Observable<SleepsResult> {
        return fetchSleeps()
    }
}
