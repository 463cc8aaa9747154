// Stand-in for ActiveAndroid (not served): a row of a table; saves, deletes and loads itself through SQLite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.content.ContentProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row or updates it by id and tells the content resolver; returns the id. */
    public final Long save() {
        return save(true);
    }

    /** The same as {@link #save()}, with the content resolver told only when asked. */
    protected final Long save(boolean notifyContentResolver) {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = new ContentValues();
        for (Field field : info.getFields()) {
            String column = info.getColumnName(field);
            if (SqlTypes.sqlType(field.getType()) == null || column.equalsIgnoreCase(info.getIdName())) {
                continue;
            }
            try {
                SqlTypes.put(values, column, field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (mId == null) {
            // A failed insert throws SQLException here through insertOrThrow, while
            // ActiveAndroid's save calls insert, which returns -1 instead.
            mId = db.insertOrThrow(info.getTableName(), null, values);
        } else if (db.update(info.getTableName(), values, info.getIdName() + "=?", new String[]{mId.toString()}) == 0) {
            values.put(info.getIdName(), mId);
            mId = db.insertOrThrow(info.getTableName(), null, values);
        }
        Cache.addEntity(this);
        if (notifyContentResolver && Cache.getContext() != null) {
            Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(getClass(), mId), null);
        }
        return mId;
    }

    public final void delete() {
        TableInfo info = Cache.getTableInfo(getClass());
        if (mId == null) {
            return;
        }
        Cache.openDatabase().delete(info.getTableName(), info.getIdName() + "=?", new String[]{mId.toString()});
        Cache.removeEntity(this);
        if (Cache.getContext() != null) {
            Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(getClass(), mId), null);
        }
    }

    public static void delete(Class<? extends Model> type, long id) {
        Model model = load(type, id);
        if (model != null) {
            model.delete();
        }
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        Model cached = Cache.getEntity(type, id);
        if (cached != null) {
            return type.cast(cached);
        }
        try (Cursor cursor = Cache.openDatabase().query(info.getTableName(), null, info.getIdName() + "=?",
                new String[]{Long.toString(id)}, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(type, cursor) : null;
        }
    }

    /** One object of the row the cursor stands on; columns the cursor lacks keep their defaults. */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        TableInfo info = Cache.getTableInfo(type);
        int idIndex = cursor.getColumnIndex(info.getIdName());
        Long id = idIndex >= 0 && !cursor.isNull(idIndex) ? cursor.getLong(idIndex) : null;
        if (id != null) {
            Model cached = Cache.getEntity(type, id);
            if (cached != null) {
                cached.loadFromCursor(cursor);
                return type.cast(cached);
            }
        }
        T model;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No default constructor in " + type.getName(), e);
        }
        ((Model) model).mId = id;
        if (id != null) {
            Cache.addEntity(model);
        }
        ((Model) model).loadFromCursor(cursor);
        return model;
    }

    /**
     * Private in this stub; in ActiveAndroid loadFromCursor is a public method of Model.
     */
    private void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        for (Field field : info.getFields()) {
            int index = cursor.getColumnIndex(info.getColumnName(field));
            if (index < 0 || SqlTypes.sqlType(field.getType()) == null) {
                continue;
            }
            try {
                Object value = SqlTypes.read(cursor, index, field.getType());
                field.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
