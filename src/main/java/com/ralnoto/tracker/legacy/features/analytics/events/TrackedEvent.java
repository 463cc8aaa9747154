/*
 * Plain pass result that DefaultEventFilter returns; carries no data.
 */
package com.ralnoto.tracker.legacy.features.analytics.events;

public class TrackedEvent implements EventResult {
}
