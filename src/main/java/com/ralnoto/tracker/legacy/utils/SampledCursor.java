/*
 * Presents a down-sampled view of a cursor. Positions 0 to getCount()-1 are sampled positions, and
 * each is mapped through sampleIndices to a row of the wrapped cursor. currentPosition tracks the
 * sampled position, with -1 before the first row and getCount() after the last. Every move method
 * routes through moveToPosition.
 */
package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor wrapper that exposes an evenly spaced subset of the wrapped cursor's rows.
 */
public class SampledCursor extends CursorWrapper {
    public int[] sampleIndices = new int[0];

    private int currentPosition = -1;

    public SampledCursor(Cursor cursor) {
        super(cursor);

        // Up to 99 rows are all kept. From 100 rows on, the count becomes floor(n^0.8); for
        // example, 1000 rows give 251 samples and 100 rows give 39.
        int origCount = cursor.getCount();
        // minimal limit for down-sampling: 100 entries
        int sampledCount = origCount < 100L ? origCount : (int) Math.floor(Math.pow(origCount, 0.8d));

        sampleIndices = new int[sampledCount];
        for (int i = 0; i < sampledCount; i++) {
            // Spreads samples evenly from row 0, and multiplying as long keeps i * origCount from
            // overflowing an int. For 1000 rows and 251 samples the indices are 0, 3, 7, and so on
            // up to 996.
            sampleIndices[i] = (int) ((long) i * origCount / sampledCount);
        }
    }

    @Override
    public int getCount() {
        return sampleIndices.length;
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    @Override
    public final boolean isAfterLast() {
        // With no sampled rows, the cursor is both before the first row and after the last.
        return (getCount() == 0) || (currentPosition == getCount());
    }

    @Override
    public final boolean isBeforeFirst() {
        return (getCount() == 0) || (currentPosition == -1);
    }

    @Override
    public final boolean isFirst() {
        return (currentPosition == 0) && (getCount() != 0);
    }

    @Override
    public final boolean isLast() {
        int cnt = getCount();
        return (currentPosition == (cnt - 1)) && (cnt != 0);
    }

    @Override
    public final boolean move(int offset) {
        return moveToPosition(currentPosition + offset);
    }

    @Override
    public final boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public final boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public final boolean moveToNext() {
        return moveToPosition(currentPosition + 1);
    }

    @Override
    public boolean moveToPosition(int position) {
        // Make sure position isn't past the end of the cursor
        final int count = getCount();
        // Out-of-range positions are clamped to the sentinels and return false without touching
        // the wrapped cursor.
        if (position >= count) {
            currentPosition = count;
            return false;
        }

        // Make sure position isn't before the beginning of the cursor
        if (position < 0) {
            currentPosition = -1;
            return false;
        }

        // Normal
        int mappedPosition = sampleIndices[position];

        boolean ok = mappedPosition == -1;

        if (!ok)
            ok = super.moveToPosition(mappedPosition);

        // If the wrapped cursor refuses the move, the sampled position resets to -1.
        if (ok) {
            currentPosition = position;
        } else {
            currentPosition = -1;
        }

        return ok;
    }

    @Override
    public final boolean moveToPrevious() {
        return moveToPosition(currentPosition - 1);
    }
}
