package com.ralnoto.tracker.legacy.callbacks2;

public interface Refreshable {
	/**
	 * Asks the implementation to reload or redraw its current content.
	 */
	void refresh();
}
