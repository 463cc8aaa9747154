/*
 * Defines the Room database for workouts, their segments and their location points, with one DAO
 * per table. It is at schema version 2 with no schema export, and invoke opens it on the file
 * fenveria_workout.db.
 */
package com.fenveria.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fenveria.storage.dao.LocationDao
import com.fenveria.storage.dao.SegmentDao
import com.fenveria.storage.dao.WorkoutDao
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity

/**
 * The tracker's workout database; Room builds WorkoutDatabase_Impl for it.
 */
@Database(entities = [LocationEntity::class, WorkoutEntity::class, SegmentEntity::class], version = 2, exportSchema = false)
abstract class WorkoutDatabase : RoomDatabase() {

    abstract fun workoutDao(): WorkoutDao

    abstract fun segmentDao(): SegmentDao

    abstract fun locationDao(): LocationDao

    companion object {
        /**
         * Each call builds a new database object over the same file. No migration is added, so
         * Room throws when it opens a file whose schema version differs.
         */
        operator fun invoke(context: Context): WorkoutDatabase =
            Room.databaseBuilder(context, WorkoutDatabase::class.java, "fenveria_workout.db")
                .build()
    }
}
