/*
 * Stores location points in location_table and reads them back per workout. Each write is wrapped
 * in a Completable and the read in a Single built from a Callable, so no SQL runs until
 * subscription, and it runs on whatever scheduler subscribes. Each write runs inside its own
 * transaction. The insert, delete and delete-all statements are prepared once in the constructor
 * and reused.
 */
package com.fenveria.storage.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.fenveria.storage.model.LocationEntity;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationDao_Impl implements LocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  private final EntityDeletionOrUpdateAdapter<LocationEntity> __deletionAdapterOfLocationEntity;

  /**
   * Shared statement for deleteAll: acquire and release must pair so the statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE: a row that conflicts with an existing key or unique index is silently
    // dropped, not replaced, and the Completable still completes.
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `location_table` (`time`,`lat`,`lng`,`altitude`,`accuracy`,`workoutId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        // Binding order must match the column list in the query: time, lat, lng, altitude,
        // accuracy, workoutId.
        stmt.bindLong(1, value.getTime());
        stmt.bindDouble(2, value.getLat());
        stmt.bindDouble(3, value.getLng());
        stmt.bindDouble(4, value.getAltitude());
        stmt.bindDouble(5, value.getAccuracy());
        stmt.bindLong(6, value.getWorkoutId());
      }
    };
    // Deletes match rows only by time, so every other field of the passed entity is ignored.
    this.__deletionAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_table` WHERE `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        stmt.bindLong(1, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM location_table";
      }
    };
  }

  @Override
  public Completable insertLocation(final LocationEntity locationEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // endTransaction sits in finally. If the insert throws, setTransactionSuccessful is never
        // reached, the transaction is rolled back and the Completable emits the error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocationEntity.insert(locationEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the shared slot even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteLocations(final List<LocationEntity> locations) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All deletes share one transaction, so if one fails none of them is kept. An empty list
          // deletes nothing and completes.
          __deletionAdapterOfLocationEntity.handleMultiple(locations);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<LocationEntity>> getLocationsByWorkoutId(final long id) {
    // The SQL text is fixed; only the id is bound, and only when the Single runs.
    final String _sql = "SELECT * FROM location_table WHERE workoutId = ?";
    return Single.fromCallable(new Callable<List<LocationEntity>>() {
      @Override
      public List<LocationEntity> call() throws Exception {
        // The query is acquired inside the Callable, so each subscription gets a freshly bound
        // statement, which is released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        // false: the cursor is read directly rather than copied into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up by name, so a missing column throws IllegalArgumentException
          // instead of reading the wrong index.
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
          final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
          // Sized to the row count. A workout with no rows gives an empty list, not an error.
          final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Constructor arguments follow the same order as the insert columns: time, lat, lng,
            // altitude, accuracy, workoutId.
            _result.add(new LocationEntity(
                _cursor.getLong(_cursorIndexOfTime),
                _cursor.getFloat(_cursorIndexOfLat),
                _cursor.getFloat(_cursorIndexOfLng),
                _cursor.getFloat(_cursorIndexOfAltitude),
                _cursor.getFloat(_cursorIndexOfAccuracy),
                _cursor.getLong(_cursorIndexOfWorkoutId)));
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even if reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    });
  }
}
