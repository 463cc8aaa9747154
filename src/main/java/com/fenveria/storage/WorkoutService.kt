/*
 * Delegates each method one-to-one to the WorkoutRepository method with the same name and
 * arguments, adding no logic, so callers get repository results unchanged. Koin builds it as a
 * singleton around the repository singleton.
 */
package com.fenveria.storage

import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity
import io.reactivex.Single

class WorkoutService(private val repository: WorkoutRepository) {

    fun getWorkout(id: Long) = repository.getWorkout(id)

    fun updateWorkout(workout: WorkoutEntity) = repository.updateWorkout(workout)

    /**
     * The declared Single<Long> is whatever the repository returns from insertWorkout.
     */
    fun insertWorkout(workout: WorkoutEntity): Single<Long> = repository.insertWorkout(workout)

    fun getLocations(workoutId: Long) = repository.getLocations(workoutId)

    fun insertLocation(location: LocationEntity) = repository.insertLocation(location)

    fun deleteWorkout(workoutId: Long) = repository.deleteWorkout(workoutId)

    fun deleteAllLocations() = repository.deleteAllLocations()

    /**
     * Passes the list through as given, so an empty list is handled by the DAO.
     */
    fun deleteLocations(locations: List<LocationEntity>) = repository.deleteLocations(locations)

    fun deleteSegment(segment: SegmentEntity) = repository.deleteSegment(segment)

    fun insertSegment(segment: SegmentEntity) = repository.insertSegment(segment)

    fun getSegments(workoutId: Long) = repository.getSegments(workoutId)
}
