package com.ralnoto.tracker.legacy.callbacks2;

public interface LifecycleListener {
	/**
	 * Tells the host that pull-to-refresh may be used again.
	 */
	void onRefreshEnabled();

	void onRefreshFinished();
}
