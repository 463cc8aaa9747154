/*
 * Receives the custom time period each time it is reported changed.
 */
package com.ralnoto.tracker.legacy.callbacks;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;

public interface TimePeriodListener {
	void onTimePeriodChanged(CustomTimePeriod customTimePeriod);
}
