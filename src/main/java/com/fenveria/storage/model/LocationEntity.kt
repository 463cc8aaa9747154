package com.fenveria.storage.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * One GPS fix of a tracked workout, keyed by its time; deleted with its workout.
 */
@Entity(
    tableName = "location_table",
    foreignKeys = [ForeignKey(
        entity = WorkoutEntity::class,
        parentColumns = ["id"],
        childColumns = ["workoutId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class LocationEntity(
    @PrimaryKey val time: Long,
    val lat: Float,
    val lng: Float,
    val altitude: Float,
    val accuracy: Float,
    val workoutId: Long
)
