/*
 * Room DAO for segment_table with RxJava return types; segments are read per workoutId and deleted
 * one entity at a time.
 */
package com.fenveria.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenveria.storage.model.SegmentEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface SegmentDao {
    /**
     * REPLACE overwrites a row that conflicts, where location inserts ignore the conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSegment(segmentEntity: SegmentEntity): Completable

    @Query("SELECT * FROM segment_table WHERE workoutId = :id")
    fun getSegmentsByWorkoutId(id: Long): Single<List<SegmentEntity>>

    @Delete
    fun deleteSegment(segment: SegmentEntity): Completable
}
