/*
 * Reads and writes workout_table rows as WorkoutEntity through Room, returning RxJava Single or
 * Completable values whose callables run only when subscribed, and again on each subscription. The
 * constructor builds the insert adapter, the update adapter and the shared delete statement once,
 * and the methods reuse them. Each write runs in its own transaction, committed only after
 * setTransactionSuccessful is reached, so an exception rolls the write back and reaches the
 * subscriber as an error.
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
import com.fenveria.storage.model.WorkoutEntity;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.concurrent.Callable;

public final class WorkoutDao_Impl implements WorkoutDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkoutEntity> __insertionAdapterOfWorkoutEntity;

  private final EntityDeletionOrUpdateAdapter<WorkoutEntity> __updateAdapterOfWorkoutEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWorkout;

  public WorkoutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkoutEntity = new EntityInsertionAdapter<WorkoutEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns id 0, the entity default, into NULL so SQLite assigns a new rowid, which
        // insertAndReturnId hands back; a nonzero id already in the table makes OR REPLACE
        // overwrite that row instead.
        return "INSERT OR REPLACE INTO `workout_table` (`id`,`startTime`,`endTime`,`type`,`activity`,`shouldUpload`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkoutEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStartTime());
        stmt.bindLong(3, value.getEndTime());
        // Columns and properties are named differently: activityKey is stored in type,
        // activityName in activity, and isFinished in shouldUpload as 1 or 0.
        stmt.bindString(4, value.getActivityKey());
        stmt.bindString(5, value.getActivityName());
        stmt.bindLong(6, value.isFinished() ? 1 : 0);
      }
    };
    this.__updateAdapterOfWorkoutEntity = new EntityDeletionOrUpdateAdapter<WorkoutEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, failing the Completable; binding 7 repeats
        // the id so the row is matched by the id it already has.
        return "UPDATE OR ABORT `workout_table` SET `id` = ?,`startTime` = ?,`endTime` = ?,`type` = ?,`activity` = ?,`shouldUpload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkoutEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStartTime());
        stmt.bindLong(3, value.getEndTime());
        stmt.bindString(4, value.getActivityKey());
        stmt.bindString(5, value.getActivityName());
        stmt.bindLong(6, value.isFinished() ? 1 : 0);
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteWorkout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM workout_table WHERE id= ?";
      }
    };
  }

  @Override
  public Single<Long> insertWorkout(final WorkoutEntity workout) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfWorkoutEntity.insertAndReturnId(workout);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateWorkout(final WorkoutEntity workout) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of changed rows is dropped, so an entity whose id matches no row completes
          // without error and without changes.
          __updateAdapterOfWorkoutEntity.handle(workout);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteWorkout(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired outside the transaction and released in finally after it ends, so the shared
        // statement is handed back even when the delete throws; an id with no row deletes nothing
        // and still completes.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWorkout.acquire();
        __db.beginTransaction();
        try {
          _stmt.bindLong(1, id);
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteWorkout.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<WorkoutEntity> getWorkout(final long id) {
    final String _sql = "SELECT * FROM workout_table WHERE id = ?";
    return Single.fromCallable(new Callable<WorkoutEntity>() {
      @Override
      public WorkoutEntity call() throws Exception {
        // A pooled query with one argument slot; release in the finally block returns it to the
        // pool, and the cursor is closed there too.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indexes are found by column name and throw if a column is missing from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfActivityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfActivityName = CursorUtil.getColumnIndexOrThrow(_cursor, "activity");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldUpload");
          // An id with no row raises IllegalStateException, so the Single errors instead of
          // emitting null; only the first row is read, and id is the primary key.
          if (!_cursor.moveToFirst()) {
            throw new IllegalStateException("Query returned empty result set: " + _statement.getSql());
          }
          return new WorkoutEntity(
              _cursor.getLong(_cursorIndexOfId),
              _cursor.getLong(_cursorIndexOfStartTime),
              _cursor.getLong(_cursorIndexOfEndTime),
              _cursor.getString(_cursorIndexOfActivityKey),
              _cursor.getString(_cursorIndexOfActivityName),
              _cursor.getInt(_cursorIndexOfIsFinished) != 0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    });
  }
}
