package com.ralnoto.tracker.legacy.adapters;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.BaseColumns;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter over a Cursor that must have a BaseColumns._ID column. While no cursor is set or the
 * data is invalidated, it reports zero items and item id 0.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Filterable, CursorFilter.CursorFilterClient {
    private Cursor cursor;
    private boolean dataValid;
    private int rowIdColumn;
    private DataSetObserver dataSetObserver;
    private ChangeObserver changeObserver;
    private FilterQueryProvider filterQueryProvider;
    private CursorFilter cursorFilter;

    public CursorRecyclerAdapter(Cursor cursor) {
        setCursor(cursor);
    }

    /**
     * Unlike swapCursor, this closes the cursor being replaced. Passing the cursor already in use
     * closes nothing, because swapCursor returns null for the same instance.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Called when the {@link ContentObserver} on the cursor receives a change notification.
     * Does nothing by default.
     */
    protected void onContentChanged() {
    }

    /**
     * Runs the filter query provider, if one is set, with the given constraint.
     *
     * @param constraint The search constraint to be used to filter this cursor.
     * @return The cursor returned by the filter query provider, or the current cursor if there is none.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Without a provider, the current cursor is handed back unchanged rather than a filtered
        // one.
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        return cursor;
    }

    /**
     * Converts the cursor into a CharSequence.
     * Default implementation returns an empty String for null values or the default String
     * representation of the value.
     *
     * @param cursor The object to convert to a CharSequence.
     * @return The CharSequence representation of the value.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public Filter getFilter() {
        // Created on first use; the same filter instance is returned afterwards.
        if (cursorFilter == null) {
            cursorFilter = new CursorFilter(this);
        }
        return cursorFilter;
    }

    @Override
    public int getItemCount() {
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the data is invalid or the position cannot be reached.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A closed cursor is skipped silently and leaves the holder unbound, while invalid data
        // throws.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.isClosed()) {
            if (!cursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
            bindViewHolder(holder, cursor);
        }
    }

    public abstract void bindViewHolder(VH holder, Cursor cursor);

    /**
     * Sets the initial cursor and registers the observers on it.
     */
    void setCursor(Cursor cursor) {
        // Creates new observers on every call and never unregisters earlier ones. Moving observers
        // from one cursor to another is done only by swapCursor.
        boolean cursorPresent = cursor != null;
        this.cursor = cursor;
        dataValid = cursorPresent;
        // getColumnIndexOrThrow throws IllegalArgumentException when _ID is missing, so such a
        // cursor fails construction.
        rowIdColumn = cursorPresent ? cursor.getColumnIndexOrThrow(BaseColumns._ID) : -1;

        changeObserver = new ChangeObserver();
        dataSetObserver = new DataObserver();

        if (cursorPresent) {
            if (changeObserver != null) {
                cursor.registerContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
        }
    }

    /**
     * <p>Swap in a new Cursor, returning the old Cursor.  Unlike
     * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.</p>
     *
     * @param newCursor The new cursor to be used
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Returning null for the same instance keeps changeCursor from closing the cursor that is
        // still in use.
        if (newCursor == cursor) {
            return null;
        }
        final Cursor oldCursor = cursor;
        // Read before the cursor is reassigned, since getItemCount then reflects the new cursor.
        // For example, an old cursor with 5 rows gives the removal range 0..4.
        final int oldItemCount = getItemCount();
        // Observers leave the old cursor first, so its later notifications no longer reach this
        // adapter.
        if (oldCursor != null) {
            if (changeObserver != null) {
                oldCursor.unregisterContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(dataSetObserver);
            }
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) {
                newCursor.registerContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                newCursor.registerDataSetObserver(dataSetObserver);
            }
            // If _ID is missing this throws after the new cursor has already been assigned and
            // observed.
            rowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            // notify the observers about the new cursor
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyItemRangeRemoved(0, oldItemCount);
        }
        return oldCursor;
    }

    private class ChangeObserver extends ContentObserver {

        public ChangeObserver() {
            // Handler() uses the current thread's Looper, so the adapter must be constructed on a
            // thread that has one. onChange is delivered on that thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // onContentChanged is empty by default, so content changes refresh nothing unless a
            // subclass overrides it.
            onContentChanged();
        }

    }

    private class DataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // A requery or data change marks the cursor usable again and rebinds every row.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            final int oldItemCount = getItemCount();
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyItemRangeRemoved(0, oldItemCount);
        }
    }
}
