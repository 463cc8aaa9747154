/*
 * Pulls workout moves from WorkoutService in pages of 250, including deleted ones, that were
 * modified after a start time. It merges them into the Workout table and follows "next" links
 * recursively. The start time is the later of the stored workoutsLastSync and HistoryWindow's
 * minimum date. A page whose data is null or empty is filtered out. Such a page emits nothing,
 * saves nothing, leaves the sync time as it is and has its next link ignored.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.history.HistoryWindow
import com.ralnoto.tracker.legacy.model.beans.UserMove
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult
import com.ralnoto.tracker.legacy.model.db.Workout
import com.ralnoto.tracker.legacy.network.service.WorkoutService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.legacy.utils.DateFilterParams
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Calendar

internal class WorkoutsSyncTask : SyncTask<UserMovesResult> {

    override fun observe(): Observable<UserMovesResult> {
        return fetchWorkouts()
    }

    /**
     * after is strict, so a stored time equal to the minimum date, or earlier, yields the minimum
     * date. For example, a stored 0 yields the window's minimum date.
     */
    private val workoutsLastSync: Long
        get() {
            val minDate = HistoryWindow.getMinDate()
            val lastSyncDate = Calendar.getInstance()
            lastSyncDate.timeInMillis = TrackerApplication.getInstance().settings!!.workoutsLastSync.toLong()
            return if (lastSyncDate.after(minDate)) {
                lastSyncDate.timeInMillis
            } else {
                minDate.timeInMillis
            }
        }

    private fun fetchWorkouts(params: Map<String, String>? = null): Observable<UserMovesResult> {
        val data = params ?: mutableMapOf<String, String>(
            "limit" to "250",
            "deleted" to "true"
        ).apply {
            DateFilterParams.addModifiedFilter(workoutsLastSync, this)
        }
        return WorkoutService.getInstance().getMoves(data)
            .filter { hasData(it) }
            .map { processResult(this, it) }
    }

    /**
     * Null data counts the same as an empty list.
     */
    private fun hasData(it: UserMovesResult) = it.data?.isNotEmpty() ?: false

    private fun processResult(
        task: WorkoutsSyncTask,
        it: UserMovesResult
    ): UserMovesResult {
        val data = it.data
        if (!data.isNullOrEmpty()) {
            WorkoutUtils.runAndWait({ this.toDbWorkouts(data) })
        }
        // The start time is read again here through the getter, so it is clamped to the history
        // window before being passed alongside the page data.
        val date = DataSources.getLatestDate(data, task.workoutsLastSync)
        TrackerApplication.getInstance().settings!!
            .workoutsLastSync = date.time
        val linkUrl = LinkUrl(it.links, "next")
        if (linkUrl.query != null) {
            // blockingFirst(it) returns this page as the default when the next page is filtered
            // out, so an empty later page does not throw. Only the first emission is awaited.
            task.fetchWorkouts(linkUrl.parseQuery()).blockingFirst(it)
        }
        return it
    }

    private fun toDbWorkouts(list: MutableList<UserMove>): MutableCollection<Workout> {
        val workouts: MutableList<Workout> = ArrayList()
        list.forEach { move ->
            val workout = Select().from(Workout::class.java).where("FenveriaId = ?", move.id)
                .executeSingle<Workout>()
            // An existing workout is updated in place only when it is both valid and synced. In
            // every other case, including an existing row that is invalid or unsynced, a fresh
            // Workout is built from the move instead.
            if (workout != null && workout.valid && workout.synced) {
                workouts.add(WorkoutUtils.applyMove(move, workout))
            } else {
                workouts.add(WorkoutUtils.toWorkout(move))
            }
        }
        return workouts
    }
}
