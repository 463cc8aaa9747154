package com.ralnoto.tracker.legacy.callbacks2;

/**
 * Implemented by holders that can report whether they hold no content.
 */
public interface Emptiable {
	boolean isEmpty();
}
