/*
 * Room database implementation over three tables: workouts, plus location points and segments that
 * each reference a workout through a cascading foreign key. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates this schema at version 2. The
 * DAO accessors lazily create one DAO of each type per database instance. clearAllTables empties
 * all three tables in one transaction, then checkpoints the WAL and vacuums. The identity hash
 * stored in room_master_table must equal the first hash passed to RoomOpenHelper, since both
 * describe the same schema.
 */
package com.fenveria.storage;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenveria.storage.dao.LocationDao;
import com.fenveria.storage.dao.LocationDao_Impl;
import com.fenveria.storage.dao.SegmentDao;
import com.fenveria.storage.dao.SegmentDao_Impl;
import com.fenveria.storage.dao.WorkoutDao;
import com.fenveria.storage.dao.WorkoutDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WorkoutDatabase_Impl extends WorkoutDatabase {

    /**
     * Volatile lets the unlocked fast path in the accessor see a DAO that was published under the
     * lock by another thread.
     */
    private volatile WorkoutDao workoutDao;

    private volatile LocationDao locationDao;

    private volatile SegmentDao segmentDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(2) {
                    @Override
                    public void createAllTables(final SupportSQLiteDatabase _db) {
                        // The primary key is time alone, so each timestamp holds at most one
                        // location row across all workouts. ON DELETE CASCADE removes a workout's
                        // points along with the workout, once foreign keys are enabled.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_table` (`time` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `altitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `workoutId` INTEGER NOT NULL, PRIMARY KEY(`time`), FOREIGN KEY(`workoutId`) REFERENCES `workout_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                        // AUTOINCREMENT keeps ids of deleted workouts from being reused.
                        // shouldUpload is stored as an INTEGER.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `workout_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `type` TEXT NOT NULL, `activity` TEXT NOT NULL, `shouldUpload` INTEGER NOT NULL)");
                        // end_time is the only nullable column in the schema, so an open segment
                        // can be stored without an end.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `segment_table` (`time` INTEGER NOT NULL, `end_time` INTEGER, `workoutId` INTEGER NOT NULL, PRIMARY KEY(`time`), FOREIGN KEY(`workoutId`) REFERENCES `workout_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row,
                        // even when creation runs again.
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd29ee83a20f1e77977c3b723104993ec')");
                    }

                    @Override
                    public void dropAllTables(final SupportSQLiteDatabase _db) {
                        // Only the three entity tables are dropped; room_master_table is left in
                        // place.
                        _db.execSQL("DROP TABLE IF EXISTS `location_table`");
                        _db.execSQL("DROP TABLE IF EXISTS `workout_table`");
                        _db.execSQL("DROP TABLE IF EXISTS `segment_table`");
                    }

                    @Override
                    public void onCreate(final SupportSQLiteDatabase _db) {
                        // mCallbacks is null when no callbacks were registered, so it is checked
                        // before looping.
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(final SupportSQLiteDatabase _db) {
                        // mDatabase is set first, so the tracker setup and the callbacks below all
                        // see the open connection.
                        mDatabase = _db;
                        _db.execSQL("PRAGMA foreign_keys = ON");
                        // The invalidation tracker is set up on the same connection the callbacks
                        // receive.
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(final SupportSQLiteDatabase database) {
                        // FTS sync triggers are removed before any migration runs.
                        DBUtil.dropFtsSyncTriggers(database);
                    }

                    @Override
                    public void onPostMigrate(final SupportSQLiteDatabase database) {
                    }

                    @Override
                    protected void validateMigration(final SupportSQLiteDatabase _db) {
                        // Builds the expected schema for each table and compares it with what
                        // TableInfo.read finds on disk. The last Column argument is the
                        // primary-key position: 1 for the key column, 0 otherwise. A mismatch
                        // throws, naming the table and its entity and showing the expected and
                        // found schemas.
                        final HashMap<String, TableInfo.Column> _columnsLocationTable = new HashMap<String, TableInfo.Column>(6);
                        _columnsLocationTable.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
                        _columnsLocationTable.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                        _columnsLocationTable.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
                        _columnsLocationTable.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
                        _columnsLocationTable.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
                        _columnsLocationTable.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationTable = new HashSet<TableInfo.ForeignKey>(1);
                        // Arguments are the referenced table, ON DELETE CASCADE, ON UPDATE NO
                        // ACTION, and the local and referenced columns, matching the CREATE
                        // statement.
                        _foreignKeysLocationTable.add(new TableInfo.ForeignKey("workout_table", "CASCADE", "NO ACTION", Arrays.asList("workoutId"), Arrays.asList("id")));
                        // An empty set means validation expects no indices on this table.
                        final HashSet<TableInfo.Index> _indicesLocationTable = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoLocationTable = new TableInfo("location_table", _columnsLocationTable, _foreignKeysLocationTable, _indicesLocationTable);
                        final TableInfo _existingLocationTable = TableInfo.read(_db, "location_table");
                        if (!_infoLocationTable.equals(_existingLocationTable)) {
                            throw new IllegalStateException("Migration didn't properly handle location_table(com.fenveria.storage.model.LocationEntity).\n"
                                    + " Expected:\n" + _infoLocationTable + "\n"
                                    + " Found:\n" + _existingLocationTable);
                        }
                        final HashMap<String, TableInfo.Column> _columnsWorkoutTable = new HashMap<String, TableInfo.Column>(6);
                        _columnsWorkoutTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                        _columnsWorkoutTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                        _columnsWorkoutTable.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                        _columnsWorkoutTable.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                        _columnsWorkoutTable.put("activity", new TableInfo.Column("activity", "TEXT", true, 0));
                        _columnsWorkoutTable.put("shouldUpload", new TableInfo.Column("shouldUpload", "INTEGER", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkoutTable = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesWorkoutTable = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoWorkoutTable = new TableInfo("workout_table", _columnsWorkoutTable, _foreignKeysWorkoutTable, _indicesWorkoutTable);
                        final TableInfo _existingWorkoutTable = TableInfo.read(_db, "workout_table");
                        if (!_infoWorkoutTable.equals(_existingWorkoutTable)) {
                            throw new IllegalStateException("Migration didn't properly handle workout_table(com.fenveria.storage.model.WorkoutEntity).\n"
                                    + " Expected:\n" + _infoWorkoutTable + "\n"
                                    + " Found:\n" + _existingWorkoutTable);
                        }
                        final HashMap<String, TableInfo.Column> _columnsSegmentTable = new HashMap<String, TableInfo.Column>(3);
                        _columnsSegmentTable.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
                        // notNull is false here, matching the nullable end_time column in the
                        // CREATE statement.
                        _columnsSegmentTable.put("end_time", new TableInfo.Column("end_time", "INTEGER", false, 0));
                        _columnsSegmentTable.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysSegmentTable = new HashSet<TableInfo.ForeignKey>(1);
                        _foreignKeysSegmentTable.add(new TableInfo.ForeignKey("workout_table", "CASCADE", "NO ACTION", Arrays.asList("workoutId"), Arrays.asList("id")));
                        final HashSet<TableInfo.Index> _indicesSegmentTable = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoSegmentTable = new TableInfo("segment_table", _columnsSegmentTable, _foreignKeysSegmentTable, _indicesSegmentTable);
                        final TableInfo _existingSegmentTable = TableInfo.read(_db, "segment_table");
                        if (!_infoSegmentTable.equals(_existingSegmentTable)) {
                            throw new IllegalStateException("Migration didn't properly handle segment_table(com.fenveria.storage.model.SegmentEntity).\n"
                                    + " Expected:\n" + _infoSegmentTable + "\n"
                                    + " Found:\n" + _existingSegmentTable);
                        }
                    }
                }, "d29ee83a20f1e77977c3b723104993ec", "8901febf4f4cbbca2cce57e0a7119236");
        // The open helper is configured with the database name and the callback above, then built
        // by the factory that the configuration supplies.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables or views exist, so the tracker watches just the three tables by
        // name.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location_table","workout_table","segment_table");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls made on the main thread before any work starts.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Deferring foreign keys is used from Lollipop on; older versions instead turn foreign
        // keys off entirely.
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                // This runs before the transaction begins, because SQLite ignores a foreign_keys
                // change made inside a transaction.
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // Inside the transaction, foreign key checks are deferred to commit, so the delete
                // order cannot fail midway.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // Locations go first. Deleting workouts then cascades to any remaining segments, and
            // the segment delete clears whatever is left.
            _db.execSQL("DELETE FROM `location_table`");
            _db.execSQL("DELETE FROM `workout_table`");
            _db.execSQL("DELETE FROM `segment_table`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after a failure. Without setTransactionSuccessful, the
            // deletes roll back.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                // Foreign keys are turned back on for older versions, whether or not the deletes
                // succeeded.
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A full WAL checkpoint is run for its effect only, so the result cursor is closed at
            // once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WorkoutDao workoutDao() {
        // Double-checked locking: the unlocked read covers the common case, and the locked recheck
        // ensures only one WorkoutDao_Impl is created per database.
        if (workoutDao != null) {
            return workoutDao;
        } else {
            synchronized(this) {
                if(workoutDao == null) {
                    workoutDao = new WorkoutDao_Impl(this);
                }
                return workoutDao;
            }
        }
    }

    @Override
    public SegmentDao segmentDao() {
        // Same lazy, once-only creation as workoutDao, for the segment DAO.
        if (segmentDao != null) {
            return segmentDao;
        } else {
            synchronized(this) {
                if(segmentDao == null) {
                    segmentDao = new SegmentDao_Impl(this);
                }
                return segmentDao;
            }
        }
    }

    @Override
    public LocationDao locationDao() {
        // Same lazy, once-only creation as workoutDao, for the location DAO.
        if (locationDao != null) {
            return locationDao;
        } else {
            synchronized(this) {
                if(locationDao == null) {
                    locationDao = new LocationDao_Impl(this);
                }
                return locationDao;
            }
        }
    }
}
