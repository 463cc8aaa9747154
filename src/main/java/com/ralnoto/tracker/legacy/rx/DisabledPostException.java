package com.ralnoto.tracker.legacy.rx;

/**
 * Thrown when a request is blocked because posting is disabled.
 */
public class DisabledPostException extends RuntimeException {
}
