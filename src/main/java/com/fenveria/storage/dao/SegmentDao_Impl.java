/*
 * Stores workout segments in segment_table and reads them back per workout. Writes are
 * Completables and the read is a Single, each doing its SQL only on subscription, with every write
 * in its own transaction. The insert and delete statements are built once in the constructor and
 * reused.
 */
package com.fenveria.storage.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.fenveria.storage.model.SegmentEntity;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SegmentDao_Impl implements SegmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SegmentEntity> __insertionAdapterOfSegmentEntity;

  private final EntityDeletionOrUpdateAdapter<SegmentEntity> __deletionAdapterOfSegmentEntity;

  public SegmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a row that conflicts on a key or unique index replaces the stored row
    // instead of being dropped.
    this.__insertionAdapterOfSegmentEntity = new EntityInsertionAdapter<SegmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `segment_table` (`time`,`end_time`,`workoutId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SegmentEntity value) {
        stmt.bindLong(1, value.getTime());
        // A null end time is stored as SQL NULL and comes back as null from
        // getSegmentsByWorkoutId.
        if (value.getEndTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getEndTime());
        }
        // workoutId is the third placeholder, matching the column list order.
        stmt.bindLong(3, value.getWorkoutId());
      }
    };
    this.__deletionAdapterOfSegmentEntity = new EntityDeletionOrUpdateAdapter<SegmentEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes match only on time; the end time and workoutId of the passed segment are
        // ignored.
        return "DELETE FROM `segment_table` WHERE `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SegmentEntity value) {
        stmt.bindLong(1, value.getTime());
      }
    };
  }

  @Override
  public Completable insertSegment(final SegmentEntity segmentEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // endTransaction in finally rolls back when the insert throws, and the Completable then
        // emits the error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSegmentEntity.insert(segmentEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteSegment(final SegmentEntity segment) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle deletes at most the rows with that time. If none match, nothing changes and the
          // Completable still completes.
          __deletionAdapterOfSegmentEntity.handle(segment);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<SegmentEntity>> getSegmentsByWorkoutId(final long id) {
    final String _sql = "SELECT * FROM segment_table WHERE workoutId = ?";
    return Single.fromCallable(new Callable<List<SegmentEntity>>() {
      @Override
      public List<SegmentEntity> call() throws Exception {
        // Each subscription acquires and binds its own query, released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // The column is named end_time, not endTime, so the lookup uses that name.
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
          final List<SegmentEntity> _result = new ArrayList<SegmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new SegmentEntity(
                _cursor.getLong(_cursorIndexOfTime),
                _cursor.isNull(_cursorIndexOfEndTime) ? null : _cursor.getLong(_cursorIndexOfEndTime),
                _cursor.getLong(_cursorIndexOfWorkoutId)));
          }
          // Empty when the workout has no segments.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    });
  }
}
