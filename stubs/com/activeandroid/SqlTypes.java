// Stand-in for ActiveAndroid (not served): maps field types to SQLite column types and values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;
import java.util.Date;

/**
 * Maps model field types to SQLite columns and converts values in both directions. sqlType gives a
 * field type's column type, or null for a type it cannot store, so Cache adds no column for it.
 * toSql converts booleans to 1 or 0, dates and calendars to epoch milliseconds, models to their
 * ids, enums to their names, characters to text and string arrays to JSON array text. put writes
 * that converted value into ContentValues, and read turns a cursor column back into the field's
 * type. A null column reads as zero, false or '\0' for a primitive field and as null otherwise.
 */
final class SqlTypes {
    private SqlTypes() {
    }

    static String sqlType(Class<?> t) {
        if (t == String.class || t.isEnum() || t == Character.class || t == char.class || t == String[].class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || Date.class.isAssignableFrom(t) || Calendar.class.isAssignableFrom(t) || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** The value a query argument or a column stores for a Java value. */
    static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof String[]) {
            return new org.json.JSONArray(java.util.Arrays.asList((String[]) value)).toString();
        }
        return value;
    }

    static void put(ContentValues values, String column, Object raw) {
        Object value = toSql(raw);
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object read(Cursor cursor, int index, Class<?> t) {
        if (cursor.isNull(index)) {
            if (t == boolean.class) return false;
            if (t == char.class) return '\0';
            if (t.isPrimitive()) {
                return t == float.class ? 0f : t == double.class ? 0d : t == long.class ? 0L
                        : t == short.class ? (short) 0 : t == byte.class ? (byte) 0 : 0;
            }
            return null;
        }
        if (t == String.class) return cursor.getString(index);
        if (t == int.class || t == Integer.class) return cursor.getInt(index);
        if (t == long.class || t == Long.class) return cursor.getLong(index);
        if (t == short.class || t == Short.class) return cursor.getShort(index);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(index);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
        if (t == float.class || t == Float.class) return cursor.getFloat(index);
        if (t == double.class || t == Double.class) return cursor.getDouble(index);
        if (t == byte[].class) return cursor.getBlob(index);
        if (t == String[].class) {
            try {
                org.json.JSONArray array = new org.json.JSONArray(cursor.getString(index));
                String[] strings = new String[array.length()];
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = array.getString(i);
                }
                return strings;
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (Date.class.isAssignableFrom(t)) return new Date(cursor.getLong(index));
        if (Calendar.class.isAssignableFrom(t)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cursor.getLong(index));
            return calendar;
        }
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, cursor.getString(index));
        if (Model.class.isAssignableFrom(t)) return Model.load((Class<? extends Model>) t, cursor.getLong(index));
        return null;
    }
}
