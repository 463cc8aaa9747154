package com.ralnoto.tracker.legacy.model;


public class ChartDataPoint {
    public float value;
    public long time;

    public ChartDataPoint() {
    }

    public ChartDataPoint(float value, long time) {
        this.value = value;
        this.time = time;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The point's time in epoch milliseconds. */
    public long getTimeMs() {
        return time;
    }
}
