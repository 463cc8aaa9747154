/*
 * Records a workout. It creates a workout row and its first segment in local storage, uploads the
 * workout to get a Move back, then stores incoming locations and splits the recording into timed
 * segments that are synced to the backend. All methods share mutable fields: workoutId, the
 * current segment, the returned Move and a state number that decides which calls take effect.
 * startWorkout must complete before locations, segment changes or syncs can refer to the workout.
 * finishWorkout closes the workout, uploads the remaining locations and the final Move, deletes
 * the local data and resets the fields.
 */
package com.fenveria.activity_tracker

import android.location.Location
import android.util.Log
import app.locale.AppSchedulerProvider
import app.mapper.storage.SegmentMapper
import com.fenveria.core.di.SdkContext
import com.fenveria.core.error.BaseErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ServerErrorType
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.model.Move
import com.fenveria.model.MoveToUpload
import com.fenveria.storage.AppInfoHolder
import com.fenveria.storage.SessionStorage
import com.fenveria.storage.WorkoutService
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Calendar
import java.util.Date

internal class WorkoutTracker {
    companion object {
        /**
         * The state starts at INITIALIZED and returns to it when finishWorkout completes. The
         * first location moves it to STARTED, a completed startWorkout sets RUNNING, and
         * advanceSegment switches between RUNNING and PAUSED.
         */
        const val STATE_INITIALIZED: Int = 1
        const val STATE_STARTED: Int = 2
        const val STATE_WORKOUT_RUNNING: Int = 3
        const val STATE_SEGMENT_PAUSED: Int = 4
    }

    private var workoutId: Long? = null
    private var startTime: Long = 0L
    private var move: Move? = null
    /**
     * Ten seconds (10,000 ms). This is the shortest segment the guards allow to be closed or
     * rotated, and the age below which an open segment is left out of an upload.
     */
    private val minSegmentMillis = 1000 * 10
    /**
     * This is a placeholder until startWorkout runs. From its uses, the arguments read as start
     * time, end time and workout id.
     */
    private var currentSegment: SegmentEntity = SegmentEntity(0, 0, 0)
    private val workoutStorageManager: WorkoutService = SdkContext.getContext().get()
    private var state: Int = STATE_INITIALIZED

    /**
     * Steps run in order: insert the workout, keep its generated id, insert an open first segment,
     * then upload the workout. The state becomes RUNNING only on success. A failure is only
     * printed and leaves the state unchanged.
     */
    fun startWorkout(activityKey: String, activityName: String): Disposable {
        // Create Workout
        val workout = WorkoutEntity(
            startTime = Calendar.getInstance().timeInMillis,
            activityKey = activityKey,
            activityName = activityName,
            isFinished = false
        )

        startTime = workout.startTime

        return workoutStorageManager.insertWorkout(workout)
            .flatMapCompletable {
                workoutId = it
                // Start first segment
                currentSegment = SegmentEntity(startTime, null, workoutId!!)
                workoutStorageManager.insertSegment(currentSegment)
            }.andThen(Completable.defer {
                uploadWorkout()
            })
            .subscribeOn(AppSchedulerProvider().getIoScheduler())
            .observeOn(AppSchedulerProvider().getMainThreadScheduler())
            .subscribeBy(
                onError = Throwable::printStackTrace,
                onComplete = {
                    Log.e("tracking", "workout created. ID: $workoutId")
                    EventBus.dispatch(
                        FenveriaEvent(
                            EventLevel.LOG,
                            "workout created and saved. ID: $workoutId"
                        )
                    )

                    setState(STATE_WORKOUT_RUNNING)
                }
            )
    }

    fun finishWorkout(callback: () -> Unit): Disposable {
        // This one timestamp is used to close the running segment.
        val endTime = Calendar.getInstance().timeInMillis
        SessionStorage.UserInfoStore.getUserInfo()

        return workoutStorageManager.getWorkout(workoutId ?: 0)
            .flatMapCompletable { workoutEntity ->
                workoutStorageManager.updateWorkout(
                    workoutEntity.copy(
                        endTime = Date().time,
                        isFinished = true
                    )
                )
            }.concatWith(saveCurrentSegment(endTime))
            .concatWith(uploadLocations())
            .concatWith(uploadMoveWithSegments(true, true))
            .concatWith(workoutStorageManager.deleteWorkout(workoutId ?: 0))
            .onErrorComplete(::isNetworkError)
            .onErrorResumeNext { error ->
                workoutStorageManager.deleteWorkout(workoutId ?: 0).andThen(Completable.error(error))
            }
            .subscribeOn(AppSchedulerProvider().getIoScheduler())
            .observeOn(AppSchedulerProvider().getMainThreadScheduler())
            .subscribeBy(
                onError = Throwable::printStackTrace,
                onComplete = {
                    Log.e("tracking", "workout finished and saved. ID: $workoutId")
                    EventBus.dispatch(
                        FenveriaEvent(
                            EventLevel.LOG,
                            "workout finished and saved. ID: $workoutId"
                        )
                    )
                    setState(STATE_INITIALIZED)
                    workoutId = null
                    currentSegment = SegmentEntity(0, 0, 0)
                    callback()
                }
            )
    }

    /**
     * Uploads pending locations, then the Move with no end time. post is passed on as the
     * overlapping flag. There is no observeOn, so onComplete runs on the IO scheduler.
     */
    fun syncWorkout(post: Boolean): Disposable {
        SessionStorage.UserInfoStore.getUserInfo()

        return uploadLocations()
            .concatWith(uploadMoveWithSegments(false, post))
            .subscribeOn(AppSchedulerProvider().getIoScheduler())
            .subscribeBy(
                onError = Throwable::printStackTrace,
                onComplete = {
                    Log.e("tracking", "workout life sync. ID: $workoutId")
                    EventBus.dispatch(
                        FenveriaEvent(
                            EventLevel.LOG,
                            "workout life sync. ID: $workoutId"
                        )
                    )
                }
            )
    }

    fun rotateSegment() {
        val now = Calendar.getInstance().timeInMillis

        // While running, a segment younger than ten seconds is kept. Example: a segment started at
        // 100,000, called at 105,000, gives 110,000 > 105,000, so nothing happens. Called at
        // 112,000, the old segment closes and a new one starts at 112,000. In other states the
        // rotation always happens and the state is kept.
        if (state == STATE_WORKOUT_RUNNING && (currentSegment.time + minSegmentMillis) > now) {
            return
        }

        endCurrentSegment(now)
        startNewSegment(now)
    }

    /**
     * Toggles pause and resume, then syncs. It returns false only when the ten-second guard
     * blocks. In INITIALIZED or STARTED no segment changes, but it still syncs and returns true.
     */
    fun advanceSegment(): Boolean {
        val now = Calendar.getInstance().timeInMillis

        if (state == STATE_WORKOUT_RUNNING && (currentSegment.time + minSegmentMillis) > now) {
            return false
        }

        when (state) {
            STATE_WORKOUT_RUNNING -> {
                endCurrentSegment(now)
                state = STATE_SEGMENT_PAUSED
            }
            STATE_SEGMENT_PAUSED -> {
                startNewSegment(now)
                state = STATE_WORKOUT_RUNNING
            }
        }

        // post is true here. The returned Disposable is not kept.
        syncWorkout(true)

        return true
    }

    /**
     * This acts only in PAUSED, resuming with a new segment and without a sync. It returns true
     * even when nothing changed, except when blocked by the running-segment guard.
     */
    fun startSegmentIfAllowed(): Boolean {
        val now = Calendar.getInstance().timeInMillis

        if (state == STATE_WORKOUT_RUNNING && (currentSegment.time + minSegmentMillis) > now) {
            return false
        }

        when (state) {
            STATE_SEGMENT_PAUSED -> {
                startNewSegment(now)
                state = STATE_WORKOUT_RUNNING
            }
        }

        return true
    }

    /**
     * Locations are stored only while RUNNING. Anything else logs and returns null, and the first
     * call in INITIALIZED moves the state to STARTED. A null location is logged and yields null.
     */
    fun onLocationChanged(location: Location?): Disposable? {
        if (state == STATE_INITIALIZED) {
            state = STATE_STARTED
        }
        if (state != STATE_WORKOUT_RUNNING) {
            EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "location currently paused"))
            return null
        }

        EventBus.dispatch(
            FenveriaEvent(
                EventLevel.LOG,
                "onLocationChange ${location?.longitude} ${location?.latitude}"
            )
        )
        return location?.let {
            saveLocation(it)
        }
    }

    /**
     * Any number is accepted without checking.
     */
    fun setState(state: Int) {
        this.state = state
    }

    /**
     * This is true once more than ten seconds have passed since startTime. Before a workout
     * starts, startTime is 0, so it is true.
     */
    fun hasTimedOut(): Boolean {
        val now = Calendar.getInstance().timeInMillis
        return ((startTime + minSegmentMillis) < now)
    }

    fun getState(): Int {
        return state
    }

    /**
     * True for RUNNING, PAUSED and any other value set through setState.
     */
    fun isRecording(): Boolean {
        return state != STATE_INITIALIZED && state != STATE_STARTED
    }

    // Helper method that uploads a move with all the segments of the currently started workout
    private fun uploadMoveWithSegments(
        finished: Boolean,
        post: Boolean
    ): Completable {
        // This single timestamp closes the open segment and gives the Move its end time.
        val now = Calendar.getInstance().timeInMillis

        return workoutStorageManager.getWorkout(workoutId ?: 0)
            .flatMap { workout ->
                workoutStorageManager.getSegments(workoutId ?: 0).flatMap {
                    val segmentsToUpload = it.toMutableList()
                    // Only the first segment whose end time is 0 or null is treated as the open
                    // one. Example: if it started 4 s ago, it is dropped from the upload. If it
                    // started 30 s ago, its end time becomes now on the loaded object, and no
                    // write follows here.
                    segmentsToUpload.find { segment ->
                        segment.endTime == 0L || segment.endTime == null
                    }?.also { segment ->
                        if (now - segment.time < minSegmentMillis) {
                            segmentsToUpload.remove(segment)
                        } else {
                            segment.endTime = now
                        }
                    }

                    Single.fromObservable(
                        app.extradata.WorkoutService.updateMove(
                            move!!,
                            MoveToUpload(
                                time = Date(workout.startTime),
                                endTime = if (finished) Date(now) else null,
                                originId = move!!.originId,
                                source = AppInfoHolder.getAppInfo().appName,
                                activity = workout.activityKey,
                                type = "workout",
                                acquisition = "manual",
                                segments = segmentsToUpload.map { SegmentMapper.toSegment(it) }
                            ),
                            isOverlappingEnabled = post
                        )
                    )
                }
            }.flatMapCompletable {
                move = it
                Completable.complete()
            }
    }

    // Uploads the locations to the cloud
    private fun uploadLocations(): Completable {
        // Locations are deleted only after their upload completes, so a failed upload leaves them
        // for the next sync.
        return workoutStorageManager.getLocations(workoutId ?: 0)
            .flatMapCompletable { LocationEntitiesToLocations().apply(it).andThen(workoutStorageManager.deleteLocations(it)) }
    }

    private class LocationEntitiesToLocations :
        Function<List<LocationEntity>, Completable> {
        /**
         * Copies each stored location into the model type, widening the float fields to Double and
         * keeping the workout id and time.
         */
        override fun apply(t: List<LocationEntity>): Completable {
            return t.map {
                com.fenveria.model.Location(
                    it.workoutId,
                    it.time,
                    it.lat.toDouble(),
                    it.lng.toDouble(),
                    it.altitude.toDouble(),
                    it.accuracy.toDouble()
                )
            }.let {
                app.extradata.WorkoutService.uploadLocations(
                    it
                )
            }
        }
    }

    // Upload Workout to backend and keep the returned Move
    private fun uploadWorkout(): Completable {

        // Sends the workout with a hashed id, no end time and an empty segment list. Segments go
        // later through uploadMoveWithSegments.
        return workoutStorageManager.getWorkout(workoutId ?: 0)
            .flatMap { workout ->
                workoutStorageManager.getSegments(workoutId ?: 0).flatMap {
                    Single.fromObservable(
                        app.extradata.WorkoutService.uploadWorkout(
                            com.fenveria.model.Workout(
                                id = workout.computeWorkoutHash(),
                                startTime = workout.startTime,
                                endTime = null,
                                activity = workout.activityKey,
                                segments = listOf()
                            )
                        )
                    )
                }
            }.flatMapCompletable {
                move = it
                Completable.complete()
            }
    }

    /**
     * Hashes the entity's toString text with SHA-256, so the id follows whatever fields that text
     * contains. A positive BigInteger with %064x gives exactly 64 hex digits and keeps leading
     * zeros.
     */
    private fun WorkoutEntity.computeWorkoutHash(): String {
        val bytes = MessageDigest
            .getInstance("SHA-256")
            .apply {
                update(this@computeWorkoutHash.toString().toByteArray())
            }.digest()

        return String.format("%064x", BigInteger(1, bytes))
    }

    private fun saveLocation(location: Location): Disposable {
        // Coordinates and altitude are narrowed to Float to match the entity. Without a workout,
        // the id falls back to 0.
        val locationEntity =
            LocationEntity(
                location.time,
                location.latitude.toFloat(),
                location.longitude.toFloat(),
                location.altitude.toFloat(),
                location.accuracy,
                workoutId ?: 0
            )

        return workoutStorageManager.insertLocation(locationEntity)
            .subscribeOn(AppSchedulerProvider().getIoScheduler())
            .observeOn(AppSchedulerProvider().getMainThreadScheduler())
            .subscribeBy(
                onComplete = {
                    Log.e("LOCATION", "location saved")
                    EventBus.dispatch(
                        FenveriaEvent(
                            EventLevel.LOG,
                            "location saved"
                        )
                    )
                }
            )
    }

    /**
     * An end time of 0 marks the segment as open, which uploadMoveWithSegments treats the same as
     * null.
     */
    private fun startNewSegment(now: Long) {
        //Start new Segment
        currentSegment = SegmentEntity(now, 0, workoutId ?: 0)

        // A copy is stored, so later changes to currentSegment's end time do not alter the object
        // handed to storage. The Disposable is not kept.
        workoutStorageManager.insertSegment(currentSegment.copy())
            .subscribeOn(AppSchedulerProvider().getIoScheduler())
            .observeOn(AppSchedulerProvider().getMainThreadScheduler())
            .subscribeBy(
                onComplete = {
                    EventBus.dispatch(
                        FenveriaEvent(
                            EventLevel.LOG,
                            "Finished Segment saved"
                        )
                    )
                }
            )
    }

    /**
     * The same segment is written again through insertSegment, now with its end time. Whether this
     * replaces the open row is decided by WorkoutService.
     */
    private fun endCurrentSegment(now: Long) {
        // End Most recent segment
        currentSegment.endTime = now

        workoutStorageManager.insertSegment(currentSegment.copy())
            .subscribeOn(AppSchedulerProvider().getIoScheduler())
            .observeOn(AppSchedulerProvider().getMainThreadScheduler())
            .subscribeBy(
                onComplete = {
                    EventBus.dispatch(
                        FenveriaEvent(
                            EventLevel.LOG,
                            "Start Segment saved"
                        )
                    )
                }
            )
    }

    private fun saveCurrentSegment(now: Long): Completable {
        // A paused segment already carries its end time, and a running one younger than ten
        // seconds stays open. Example: started at 100,000 and finished at 108,000, it is written
        // unchanged. Finished at 115,000, it is closed at 115,000.
        return if (state == STATE_WORKOUT_RUNNING && (currentSegment.time + minSegmentMillis) < now) {
            // The running segment has lasted at least the minimum length, so it is closed now
            currentSegment.endTime = now
            workoutStorageManager.insertSegment(
                currentSegment
            )
        } else {
            workoutStorageManager.insertSegment(
                currentSegment
            )
        }
    }

    private fun isNetworkError(throwable: Throwable): Boolean {
        // These errors make finishWorkout complete instead of failing. Any other throwable,
        // including one that is not a FenveriaSdkException, still errors.
        return when ((throwable as? FenveriaSdkException)?.errorType) {
            BaseErrorType.NO_INTERNET_CONNECTION,
            ServerErrorType.TOO_MANY_REQUESTS,
            ServerErrorType.INTERNAL_SERVER_ERROR -> true
            else -> false
        }
    }
}
