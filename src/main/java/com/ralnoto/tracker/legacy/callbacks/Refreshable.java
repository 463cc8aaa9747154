/*
 * Gives callers one hook to ask an object to refresh itself.
 */
package com.ralnoto.tracker.legacy.callbacks;

public interface Refreshable {
	void refresh();
}
