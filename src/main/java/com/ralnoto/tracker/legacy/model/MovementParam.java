/*
 * The constants are lowercase, so name() returns lowercase spellings.
 */
package com.ralnoto.tracker.legacy.model;


public enum MovementParam {
    duration, distance, energy, elevation
}
