/*
 * Room DAO for workout_table rows keyed by id, with RxJava return types that do the work when
 * subscribed.
 */
package com.fenveria.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenveria.storage.model.WorkoutEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface WorkoutDao {
    /**
     * With REPLACE, inserting an existing id replaces that row; the Single emits the row id of the
     * inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWorkout(workout: WorkoutEntity): Single<Long>

    /**
     * With Room's RxJava support, this Single fails with an error instead of emitting when no row
     * has the id.
     */
    @Query("SELECT * FROM workout_table WHERE id = :id")
    fun getWorkout(id: Long): Single<WorkoutEntity>

    @Update
    fun updateWorkout(workout: WorkoutEntity): Completable

    @Query("DELETE FROM workout_table WHERE id= :id")
    fun deleteWorkout(id: Long): Completable
}
