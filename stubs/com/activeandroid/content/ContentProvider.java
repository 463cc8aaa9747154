// Stand-in for ActiveAndroid (not served): content URIs of model tables and a provider that reads and writes those tables.
package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

public class ContentProvider extends android.content.ContentProvider {
    private static String authority;

    @Override
    public boolean onCreate() {
        authority = getContext().getPackageName();
        ActiveAndroid.initialize(getContext());
        return true;
    }

    private static String authority() {
        if (authority == null && Cache.getContext() != null) {
            authority = Cache.getContext().getPackageName();
        }
        return authority;
    }

    /** content://package/table for a whole table, content://package/table/id for one row. */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        StringBuilder uri = new StringBuilder("content://").append(authority()).append('/')
                .append(Cache.getTableInfo(type).getTableName().toLowerCase());
        if (id != null) {
            uri.append('/').append(id);
        }
        return Uri.parse(uri.toString());
    }

    private static TableInfo table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        TableInfo info = segments.isEmpty() ? null : com.activeandroid.TableLookup.find(segments.get(0));
        if (info == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return info;
    }

    private static String rowSelection(Uri uri, TableInfo info, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selection;
        }
        String byId = info.getIdName() + "=" + Long.parseLong(segments.get(1));
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public String getType(Uri uri) {
        TableInfo info = table(uri);
        String kind = uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return kind + authority() + "." + info.getTableName().toLowerCase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableInfo info = table(uri);
        Cursor cursor = Cache.openDatabase().query(info.getTableName(), projection, rowSelection(uri, info, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        TableInfo info = table(uri);
        long id = Cache.openDatabase().insertOrThrow(info.getTableName(), null, values);
        Uri row = createUri(info.getType(), id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TableInfo info = table(uri);
        int count = Cache.openDatabase().delete(info.getTableName(), rowSelection(uri, info, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        TableInfo info = table(uri);
        int count = Cache.openDatabase().update(info.getTableName(), values, rowSelection(uri, info, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
