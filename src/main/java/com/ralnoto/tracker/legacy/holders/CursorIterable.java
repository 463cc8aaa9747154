/*
 * Lets an Android Cursor be walked in a for-each loop: hasNext() moves the shared cursor one row
 * on, next() returns that same cursor, and iteration ends when it is closed or out of rows.
 */
package com.ralnoto.tracker.legacy.holders;

import android.database.Cursor;

import java.util.Iterator;

public class CursorIterable implements Iterable<Cursor> {
    private Cursor cursor;

    public CursorIterable(Cursor cursor) {
        this.cursor = cursor;
    }

    public static CursorIterable wrap(Cursor cursor) {
        return new CursorIterable(cursor);
    }

    @Override
    public Iterator<Cursor> iterator() {
        return CursorIterator.of(cursor);
    }

    static class CursorIterator implements Iterator<Cursor> {
        private final Cursor cursor;

        public CursorIterator(Cursor cursor) {
            this.cursor = cursor;
        }

        public static Iterator<Cursor> of(Cursor cursor) {
            return new CursorIterator(cursor);
        }

        @Override
        public Cursor next() {
            // Leaves the position unchanged, so call hasNext() exactly once per next(); a second
            // hasNext() in a row skips a row.
            return cursor;
        }

        // Advances the cursor; next() then returns it positioned on the new row
        @Override
        public boolean hasNext() {
            return !cursor.isClosed() && cursor.moveToNext();
        }
    }
}
