package com.ralnoto.tracker.legacy.callbacks;

/**
 * An empty marker interface.
 */
public interface MapTouchListener {
}
