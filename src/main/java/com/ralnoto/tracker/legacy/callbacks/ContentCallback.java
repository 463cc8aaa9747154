package com.ralnoto.tracker.legacy.callbacks;

import com.ralnoto.tracker.legacy.TimePeriod;

/**
 * <p>Notifies you if the content has finished loading or if it's empty.</p>
 */
public interface ContentCallback {

	/**
	 * Called instead of onLoaded when nothing is available to show.
	 */
	void onEmpty();

	/**
	 * Receives the period whose content finished loading.
	 */
	void onLoaded(TimePeriod tp);
}
