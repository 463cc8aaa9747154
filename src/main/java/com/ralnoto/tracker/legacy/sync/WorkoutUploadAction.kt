/*
 * Uploads unsynced workouts under a class-wide lock. Before the upload, it pushes stored end times
 * into their workouts, deletes workouts with a bad duration and sends background walking workouts
 * to a throttled sync. The remaining workouts are synced one by one: sequentially for up to four,
 * or on a pool of four threads for more. One representative workout is held back and synced last.
 * If any workout ends up synced, the restored end-time rows are deleted, local move tags are
 * uploaded and a sticky update event is posted.
 */
package com.ralnoto.tracker.legacy.sync

import android.text.TextUtils
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.model.db.DbTag
import com.ralnoto.tracker.legacy.model.db.Workout
import com.ralnoto.tracker.legacy.model.db.WorkoutEndTime
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent
import com.ralnoto.tracker.legacy.repository.RepositoryRegistry
import com.ralnoto.tracker.legacy.utils.CollectionUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.StringUtils
import com.ralnoto.tracker.legacy.utils.sync.WorkoutSyncManager
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class WorkoutUploadAction constructor(private val interactive: Boolean) : SyncTask<Unit> {

    override fun observe(): Observable<Unit> {
        // fromCallable defers the whole upload until subscription and runs it on the subscribing
        // thread.
        return Observable.fromCallable({ runUploadLocked(this) })
    }

    private fun ignoreResult(ignored: Unit?) {}

    /**
     * Checks only whether at least one local move tag exists; the upload is then fire-and-forget,
     * and its errors are only logged.
     */
    private fun uploadMoveTags() {
        val move = Select().from(DbTag::class.java)
            .where("LocalEntity = ?", true)
            .and("EntityKind = ?", ObjectKind.MOVE.kind)
            .executeSingle<DbTag>()
        if (move != null) {
            TagUploadAction().observe().subscribe({ result -> ignoreResult(result) }, { e -> ErrorReporter.logException(e) })
        }
    }

    private fun filterInvalidDurationWorkouts(workouts: MutableList<Workout>) {
        // Invalid workouts are removed from the list and deleted from the database, so they are
        // never uploaded or retried.
        val invalidWorkouts = CollectionUtils.filter(workouts, { span1 -> isInvalidDuration(span1) })
        if (invalidWorkouts.isNotEmpty()) {
            workouts.removeAll(invalidWorkouts)
            for (workout in invalidWorkouts) {
                Delete().from(Workout::class.java).where("_id= ?", workout.id).execute<Model>()
            }
        }
    }

    companion object {

        /**
         * Compares the time strings as text, ignoring case, which follows time order only when
         * both use the same fixed-width format. Equal strings count as invalid, while a missing
         * start or end counts as valid.
         */
        private fun isInvalidDuration(workout: Workout): Boolean {
            val start = workout.time
            val end = workout.endTime
            if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                return false
            } else return end.compareTo(start, ignoreCase = true) <= 0
        }

        private fun runUploadLocked(uploader: WorkoutUploadAction) {
            // Locking on the class object makes uploads from different instances run one at a
            // time.
            synchronized(WorkoutUploadAction::class.java) {
                val repo = RepositoryRegistry.getInstance().getRepository(Workout::class.java)
                repo.merge()
                // Must run before the select below, because it marks the restored workouts as
                // unsynced so that the query picks them up.
                val workouts: List<WorkoutEndTime> = uploader.restoreLostWorkoutEndTimes()
                val uploadWorkouts: MutableList<Workout> = Select().from(Workout::class.java)
                    .where("Synced = ?", false)
                    .orderBy("Time DESC")
                    .execute()
                uploader.filterInvalidDurationWorkouts(uploadWorkouts)
                val stepWorkouts = uploader.splitStepWorkouts(uploadWorkouts)
                if (stepWorkouts.isNotEmpty()) {
                    WorkoutSyncManager.syncWorkoutsThrottled(stepWorkouts)
                }
                uploader.uploadWorkouts(workouts, uploadWorkouts)
                RepositoryRegistry.getInstance().getRepository(Workout::class.java).export()
            }
        }

        // Takes the last non-session workout out of the list, or the last workout if all are session workouts.
        private fun takeRepresentativeWorkout(list: MutableList<Workout>): Workout? {
            // The list is ordered by Time descending, so the search runs from the oldest workout
            // upward. For example, in [A session, B, C session] the scan checks C, then B, picks
            // B, and leaves [A, C].
            if (list.isEmpty()) {
                return null
            }
            var representativeWorkout = list.last()
            for (workout in list.reversed()) {
                if (!WorkoutUtils.isSessionWorkout(workout)) {
                    representativeWorkout = workout
                    break
                }
            }
            list.remove(representativeWorkout)
            return representativeWorkout
        }
    }

    private fun deleteEndTimes(list: List<WorkoutEndTime>) {
        for (o in list) {
            o.delete()
        }
    }

    /**
     * For each stored end time whose workout exists and is valid, writes that end time into the
     * workout and marks it unsynced. Only the applied rows are returned, so only those are deleted
     * after a successful upload. An exception stops the loop and is logged, and the rows restored
     * so far are still returned.
     */
    private fun restoreLostWorkoutEndTimes(): List<WorkoutEndTime> {
        val restored = ArrayList<WorkoutEndTime>()
        try {
            val endTimes: List<WorkoutEndTime> = Select().from(WorkoutEndTime::class.java).orderBy("EndTime DESC").execute()
            for (lost in endTimes) {
                val workout = lost.workout
                if (workout != null && workout.valid) {
                    val endTime = lost.endTime
                    if (endTime != null) {
                        WorkoutUtils.updateWorkoutSync(workout) { w -> applyEndTime(endTime, w) }
                        restored.add(lost)
                    }
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logException(e)
        }

        return restored
    }

    private fun applyEndTime(s: String, w: Workout): Unit {
        w.endTime = s
        w.isSynced = false
    }

    /**
     * Removes background walking workouts from the given list in place and returns them; a null
     * list gives an empty result.
     */
    private fun splitStepWorkouts(list: MutableList<Workout>?): List<Workout> {
        val withStepWorkouts: List<Workout>
        if (list != null) {
            val stepWorkouts = ArrayList<Workout>()
            for (workout in list) {
                if ("background" == workout.type && "walking" == workout.activity) {
                    stepWorkouts.add(workout)
                }
            }
            list.removeAll(stepWorkouts)
            withStepWorkouts = stepWorkouts
        } else {
            withStepWorkouts = emptyList()
        }
        return withStepWorkouts
    }

    private fun uploadWorkoutsParallel(list: MutableList<Workout>): Boolean {
        // The representative workout is taken out first, so it is not submitted to the pool.
        val pool = Executors.newFixedThreadPool(4)
        val updateTimer = takeRepresentativeWorkout(list)
        var anyUploadSuccessful = false
        for (workout in list) {
            pool.execute({ uploadOne(workout, this@WorkoutUploadAction) })
        }
        pool.shutdown()
        try {
            // Waits with no practical timeout until every pool task has finished, so the success
            // check below sees the final sync state.
            pool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            ErrorReporter.logException(e)
        }
        // Success is read back from the synced state of each workout, not from the tasks
        // themselves.
        anyUploadSuccessful = list.any { workout -> WorkoutUtils.isWorkoutSynced(workout.id) }
        // The trampoline scheduler runs this sync on the current thread, after all the parallel
        // uploads.
        WorkoutSyncManager.syncWorkout(updateTimer, io.reactivex.schedulers.Schedulers.trampoline(), true, interactive)
        return anyUploadSuccessful || (updateTimer != null && WorkoutUtils.isWorkoutSynced(updateTimer.id))
    }

    private fun uploadOne(workout: Workout, uploader: WorkoutUploadAction): Unit {
        WorkoutSyncManager.syncWorkout(workout, io.reactivex.schedulers.Schedulers.trampoline(), false, uploader.interactive)
    }

    private fun uploadWorkoutsSequential(list: MutableList<Workout>): Boolean {
        val t = takeRepresentativeWorkout(list)
        var anyUploadSuccessful = false
        for (w in list) {
            WorkoutSyncManager.syncWorkout(w, io.reactivex.schedulers.Schedulers.trampoline(), false, interactive)
            anyUploadSuccessful = anyUploadSuccessful || WorkoutUtils.isWorkoutSynced(w.id)
        }
        WorkoutSyncManager.syncWorkout(t, io.reactivex.schedulers.Schedulers.trampoline(), true, interactive)
        return anyUploadSuccessful || (t != null && WorkoutUtils.isWorkoutSynced(t.id))
    }

    /**
     * n is the list size, or 0 by default. For example, 5 workouts use the parallel path, 3 use
     * the sequential path, and 0 upload nothing.
     */
    private fun uploadWorkouts(endTimes: List<WorkoutEndTime>, workouts: MutableList<Workout>) {
        var workoutSuccessProcessed = false
        val n = StringUtils.mapOrDefault(workouts, Function<MutableList<Workout>?, Int> { list -> list!!.size }, 0)
        if (n > 4) {
            workoutSuccessProcessed = uploadWorkoutsParallel(workouts)
        } else if (n > 0) {
            workoutSuccessProcessed = uploadWorkoutsSequential(workouts)
        }
        // Cleanup runs only when at least one workout is confirmed synced; otherwise the end-time
        // rows are kept for the next run.
        if (workoutSuccessProcessed) {
            deleteEndTimes(endTimes)
            uploadMoveTags()
            EventBus.getDefault().postSticky(UpdateWorkoutsEvent())
        }
    }

}
