package com.ralnoto.tracker.legacy.callbacks2;

public interface LifecycleListener {
	/**
	 * Paired with onStop. Work begun here should end there.
	 */
	void onStart();

	void onStop();
}
