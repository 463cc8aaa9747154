/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.ralnoto.tracker.legacy.rewards.loader;

public class TrackingRoot {
}
