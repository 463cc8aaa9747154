/*
 * Forwards each call to exactly one DAO and returns that DAO's result unchanged, so return types,
 * threading and errors come from the DAO. Workout rows go to workoutDao, locations to locationDao
 * and segments to segmentDao, and reads of locations and segments are keyed by workoutId.
 */
package com.fenveria.storage

import com.fenveria.storage.dao.LocationDao
import com.fenveria.storage.dao.SegmentDao
import com.fenveria.storage.dao.WorkoutDao
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity
import io.reactivex.Single

class WorkoutRepository(
    private val locationDao: LocationDao,
    private val workoutDao: WorkoutDao,
    private val segmentDao: SegmentDao
) {

    /**
     * The return type is inferred from the DAO, and only insertWorkout declares its type,
     * Single<Long>.
     */
    fun getWorkout(id: Long) = workoutDao.getWorkout(id)

    fun updateWorkout(workout: WorkoutEntity) = workoutDao.updateWorkout(workout)

    fun insertWorkout(workout: WorkoutEntity): Single<Long> = workoutDao.insertWorkout(workout)

    fun getLocations(workoutId: Long) = locationDao.getLocationsByWorkoutId(workoutId)

    fun insertLocation(location: LocationEntity) = locationDao.insertLocation(location)

    fun deleteWorkout(workoutId: Long) = workoutDao.deleteWorkout(workoutId)

    /**
     * Calls locationDao.deleteAll with no workout filter, unlike the workoutId-keyed reads.
     */
    fun deleteAllLocations() = locationDao.deleteAll()

    fun deleteLocations(locations: List<LocationEntity>) = locationDao.deleteLocations(locations)

    fun deleteSegment(segment: SegmentEntity) = segmentDao.deleteSegment(segment)

    fun insertSegment(segment: SegmentEntity) = segmentDao.insertSegment(segment)

    fun getSegments(workoutId: Long) = segmentDao.getSegmentsByWorkoutId(workoutId)
}
