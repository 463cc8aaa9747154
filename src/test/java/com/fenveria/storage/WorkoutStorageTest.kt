/*
 * Stores workouts, their locations and segments through the SDK's WorkoutService and reads them
 * back. Each Rx call is subscribed on the IO scheduler and then blocked on for its result. The
 * first test checks that an update is read back and that deleting a workout also removes its
 * locations and segments. The second checks what happens when a row is inserted twice with the
 * same time: the location keeps the first row, while the segment is replaced by the second.
 */
package com.fenveria.storage

import com.fenveria.core.di.SdkContext
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutStorageTest {

    /**
     * Taken from the SDK context during setup, so the tests use the same database the app holds.
     */
    private lateinit var service: WorkoutService

    @Before
    fun setUp() {
        // the SDK that App.onCreate started holds the database, as the workout tracker takes it
        service = SdkContext.getContext().get()
    }

    // Room refuses the main thread, which is the test's thread here
    private fun <T> Single<T>.get(): T = subscribeOn(Schedulers.io()).blockingGet()
    private fun Completable.run() = subscribeOn(Schedulers.io()).blockingAwait()

    @Test
    fun storesAWorkoutWithItsTrackAndDropsThemTogether() {
        val id = service.insertWorkout(WorkoutEntity(startTime = 1_000, activityKey = "run", activityName = "Running")).get()
        service.insertLocation(LocationEntity(1_500, 52.5f, 13.4f, 34f, 5f, id)).run()
        service.insertSegment(SegmentEntity(1_000, null, id)).run()
        // copy changes only the end time and the finished flag, so the fields read back from
        // storage are kept.
        service.updateWorkout(service.getWorkout(id).get().copy(endTime = 9_000, isFinished = true)).run()

        val workout = service.getWorkout(id).get()
        assertEquals("run", workout.activityKey)
        assertTrue(workout.isFinished)
        assertEquals(9_000, workout.endTime)
        assertEquals(52.5f, service.getLocations(id).get().single().lat)
        assertNull(service.getSegments(id).get().single().endTime)

        service.deleteWorkout(id).run()
        assertTrue(service.getLocations(id).get().isEmpty())
        assertTrue(service.getSegments(id).get().isEmpty())
        // Once the workout is deleted, getWorkout ends with IllegalStateException instead of a
        // value.
        service.getWorkout(id).subscribeOn(Schedulers.io()).test().await().assertError(IllegalStateException::class.java)
    }

    @Test
    fun locationAtAnAlreadyStoredTimeKeepsTheFirstOneWhileASegmentIsReplaced() {
        val id = service.insertWorkout(WorkoutEntity(startTime = 1_000, activityKey = "walk", activityName = "Walking")).get()
        service.insertLocation(LocationEntity(2_000, 1f, 1f, 0f, 5f, id)).run()
        // Same workout and the same time, 2000, as the row before: the test requires lat 1 to
        // remain.
        service.insertLocation(LocationEntity(2_000, 2f, 2f, 0f, 5f, id)).run()
        service.insertSegment(SegmentEntity(1_000, null, id)).run()
        // Same start time, 1000: the segment with end 3000 replaces the open one.
        service.insertSegment(SegmentEntity(1_000, 3_000, id)).run()

        assertEquals(1f, service.getLocations(id).get().single().lat)
        assertEquals(3_000L, service.getSegments(id).get().single().endTime)
    }
}
