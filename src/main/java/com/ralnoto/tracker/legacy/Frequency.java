/*
 * Fixed set of three recurrence periods: DAILY, WEEKLY and MONTHLY.
 */
package com.ralnoto.tracker.legacy;

public enum Frequency {
    DAILY,
    WEEKLY,
    MONTHLY
}
