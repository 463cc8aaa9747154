package com.ralnoto.tracker.legacy.callbacks2;

/**
 * An empty marker interface.
 */
public interface MapTouchListener {
}
