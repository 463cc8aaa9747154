/*
 * Declares a class with no fields, methods or explicit constructor.
 */
package com.ralnoto.tracker.legacy.rewards.loader.state;

public class StatusOffline {
}
