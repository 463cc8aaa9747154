/*
 * Lists the four metrics a chart can show, as plain constants without any fields.
 */
package com.ralnoto.tracker.legacy.view;

public enum ChartMetric {
    HEART_RATE, SPEED, ASCENT, ENERGY
}
