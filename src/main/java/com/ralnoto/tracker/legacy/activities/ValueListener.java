package com.ralnoto.tracker.legacy.activities;

/**
 * Told the position a pager or list has moved to.
 */
public interface ValueListener {

    void onPositionChanged(int position);
}
