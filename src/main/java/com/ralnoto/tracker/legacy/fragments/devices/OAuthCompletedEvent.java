/*
 * Marker event with no data, posted sticky when the web sign-in flow reaches its redirect.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

public class OAuthCompletedEvent {
}
