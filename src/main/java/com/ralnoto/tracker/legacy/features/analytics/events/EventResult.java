/*
 * Marker type a filter returns to let an event through; declares no members.
 */
package com.ralnoto.tracker.legacy.features.analytics.events;

public interface EventResult<K, V> {
}
