/*
 * Room DAO for location_table, returning RxJava types that run when subscribed. Locations are
 * grouped by workoutId and can be deleted as given entities or all at once.
 */
package com.fenveria.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenveria.storage.model.LocationEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface LocationDao {
    /**
     * IGNORE keeps the existing row on a conflict, so the new entity is dropped and the
     * Completable still completes.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLocation(locationEntity: LocationEntity): Completable

    @Query("DELETE FROM location_table")
    fun deleteAll(): Completable

    @Delete
    fun deleteLocations(locations: List<LocationEntity>): Completable

    @Query("SELECT * FROM location_table WHERE workoutId = :id")
    fun getLocationsByWorkoutId(id: Long): Single<List<LocationEntity>>
}
