/*
 * Bridges an android.widget.Filter to whatever owns a cursor. performFiltering asks the client for
 * a new cursor and reports its row count, and publishResults gives that cursor back to the client
 * through changeCursor. The client owns both the query and the current cursor; this class only
 * carries the result from the worker thread to the publishing step.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter over a cursor-backed adapter: the query runs on the filter's background thread through
 * the client, and the resulting cursor replaces the client's one on publish.
 */
class CursorFilter extends Filter {

    interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final CursorFilterClient client;

    CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // This runs on the Filter's worker thread. A null cursor is reported as zero rows with
        // null values, and publishResults then leaves the old cursor in place.
        Cursor cursor = client.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = client.getCursor();
        // The swap is skipped for a null result and for the very cursor the client already holds,
        // so changeCursor never receives its own current cursor.
        if (results.values != null && results.values != oldCursor) {
            client.changeCursor((Cursor) results.values);
        }
    }
}
