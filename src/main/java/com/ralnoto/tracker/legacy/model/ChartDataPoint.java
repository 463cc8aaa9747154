package com.ralnoto.tracker.legacy.model;


/** One point of a chart series: a value at a time in epoch milliseconds. */
public class ChartDataPoint {
    public float value;
    public long timeMs;

    public ChartDataPoint() {
    }

    public ChartDataPoint(float value, long timeMs) {
        this.value = value;
        this.timeMs = timeMs;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(long timeMs) {
        this.timeMs = timeMs;
    }
}
