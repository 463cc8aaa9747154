package com.fenveria.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A stretch of a tracked workout between a start and a pause; endTime is null while it runs.
 */
@Entity(
    tableName = "segment_table",
    foreignKeys = [ForeignKey(
        entity = WorkoutEntity::class,
        parentColumns = ["id"],
        childColumns = ["workoutId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class SegmentEntity(
    @PrimaryKey val time: Long,
    @ColumnInfo(name = "end_time") var endTime: Long?,
    val workoutId: Long
)
