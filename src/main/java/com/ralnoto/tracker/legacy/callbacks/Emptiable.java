/*
 * Lets an object report whether it has no content to show.
 */
package com.ralnoto.tracker.legacy.callbacks;

public interface Emptiable {
	boolean isEmpty();
}
