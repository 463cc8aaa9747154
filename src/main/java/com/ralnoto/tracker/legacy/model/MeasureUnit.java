/*
 * Lists the kinds of quantity a value can be measured in.
 */
package com.ralnoto.tracker.legacy.model;


public enum MeasureUnit {
    DISTANCE, ELEVATION, ASCENT, DESCENT, SPEED, DURATION, NORMENERGY
}
