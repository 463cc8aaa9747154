// Stand-in for ActiveAndroid (not served): the FROM part of a query with its clauses and arguments; runs it.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final String head;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, String head, boolean delete) {
        this.type = type;
        this.head = head;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        addArguments(args);
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    private void addArguments(Object[] args) {
        if (args == null) {
            return;
        }
        for (Object arg : args) {
            if (arg instanceof Boolean) {
                arguments.add(((Boolean) arg) ? "1" : "0");
            } else if (arg instanceof java.util.Date) {
                arguments.add(Long.toString(((java.util.Date) arg).getTime()));
            } else if (arg instanceof Model) {
                arguments.add(String.valueOf(((Model) arg).getId()));
            } else if (arg instanceof Enum) {
                arguments.add(((Enum<?>) arg).name());
            } else {
                arguments.add(arg);
            }
        }
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = Integer.toString(limit);
        return this;
    }

    private String tableName() {
        return Cache.getTableInfo(type).getTableName();
    }

    private String tail() {
        StringBuilder sql = new StringBuilder();
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private String[] argumentStrings() {
        String[] strings = new String[arguments.size()];
        for (int i = 0; i < strings.length; i++) {
            Object arg = arguments.get(i);
            strings[i] = arg == null ? null : arg.toString();
        }
        return strings;
    }

    private String toSql() {
        return head + "FROM " + tableName() + tail();
    }

    /** The rows of a SELECT as model objects; a DELETE removes its rows and gives null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = Cache.openDatabase();
        if (delete) {
            db.execSQL(toSql(), arguments.toArray());
            Cache.getContext().getContentResolver().notifyChange(
                    com.activeandroid.content.ContentProvider.createUri(type, null), null);
            return null;
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(toSql(), argumentStrings())) {
            while (cursor.moveToNext()) {
                result.add((T) Model.fromCursor(type, cursor));
            }
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        // The limit is forced to 1 only for this call and then restored. ActiveAndroid's
        // executeSingle on a select calls limit(1) and leaves that limit set on the query.
        String savedLimit = limit;
        limit = "1";
        try {
            List<T> rows = execute();
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            limit = savedLimit;
        }
    }

    public int count() {
        String sql = "SELECT COUNT(*) FROM " + tableName() + tail();
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, argumentStrings())) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
