package com.ralnoto.tracker.legacy.callbacks;

public interface LifecycleListener {
	/**
	 * Tells the host that pull-to-refresh may be used again.
	 */
	void onRefreshEnabled();

	void onRefreshFinished();
}
