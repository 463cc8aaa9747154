// Stand-in for ActiveAndroid (not served): holds the context, the open database, table infos and loaded entities.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cache {
    private static Context context;
    private static volatile SQLiteOpenHelper helper;
    private static final Map<Class<? extends Model>, TableInfo> tables = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, Model> entities = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Configuration configuration) {
        if (helper != null) {
            return;
        }
        context = configuration.getContext();
        helper = new SQLiteOpenHelper(context, configuration.getDatabaseName(), null, configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created when their model class is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // columns are added when their model class is first used
            }
        };
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            // a class used before initialize has its info but no table yet
            tables.remove(type);
            getTableInfo(type);
        }
    }

    static synchronized void dispose() {
        entities.clear();
        tables.clear();
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    static synchronized boolean isInitialized() {
        return helper != null;
    }

    public static Context getContext() {
        return context;
    }

    public static SQLiteDatabase openDatabase() {
        SQLiteOpenHelper current = helper;
        if (current == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return current.getWritableDatabase();
    }

    /**
     * The table of a model class; its table is created (and new columns added) on first use, in a
     * transaction of the database, which keeps two first uses apart: no lock is held while it waits
     * for the database, so a thread inside a transaction never blocks on one.
     */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info != null) {
            return info;
        }
        info = new TableInfo(type);
        SQLiteOpenHelper current = helper;
        if (current != null) {
            SQLiteDatabase db = current.getWritableDatabase();
            db.beginTransaction();
            try {
                db.execSQL(info.createTableSql());
                addMissingColumns(db, info);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        TableInfo known = tables.putIfAbsent(type, info);
        return known != null ? known : info;
    }

    private static void addMissingColumns(SQLiteDatabase db, TableInfo info) {
        List<String> existing = new ArrayList<>();
        try (android.database.Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.getTableName() + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (java.lang.reflect.Field field : info.getFields()) {
            String column = info.getColumnName(field);
            String sqlType = SqlTypes.sqlType(field.getType());
            if (sqlType != null && !existing.contains(column.toLowerCase())) {
                db.execSQL("ALTER TABLE " + info.getTableName() + " ADD COLUMN " + column + " " + sqlType);
            }
        }
    }

    static synchronized List<Class<? extends Model>> knownTypes() {
        return new ArrayList<>(tables.keySet());
    }

    static synchronized TableInfo findTable(String tableName) {
        for (TableInfo info : tables.values()) {
            if (info.getTableName().equalsIgnoreCase(tableName)) {
                return info;
            }
        }
        return null;
    }

    private static String key(Class<?> type, Long id) {
        return type.getName() + "@" + id;
    }

    static synchronized void addEntity(Model model) {
        entities.put(key(model.getClass(), model.getId()), model);
    }

    static synchronized Model getEntity(Class<?> type, Long id) {
        return entities.get(key(type, id));
    }

    static synchronized void removeEntity(Model model) {
        entities.remove(key(model.getClass(), model.getId()));
    }

    static synchronized void clearEntities() {
        entities.clear();
    }
}
