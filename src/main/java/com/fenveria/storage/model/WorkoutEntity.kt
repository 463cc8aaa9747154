package com.fenveria.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A workout being tracked on the device. isFinished is stored as shouldUpload: a finished workout
 * is ready to be uploaded.
 */
@Entity(tableName = "workout_table")
data class WorkoutEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val startTime: Long,
    val endTime: Long = 0,
    @ColumnInfo(name = "type") val activityKey: String,
    @ColumnInfo(name = "activity") val activityName: String,
    @ColumnInfo(name = "shouldUpload") val isFinished: Boolean = false
)
