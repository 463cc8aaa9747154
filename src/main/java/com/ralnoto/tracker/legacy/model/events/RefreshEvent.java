/*
 * Marker event with no data; its type alone signals a refresh.
 */
package com.ralnoto.tracker.legacy.model.events;

public class RefreshEvent {
}
