package com.ralnoto.tracker.legacy.model;


public class ChartDataPoint {
    public double value;
    public long time;

    public ChartDataPoint() {
    }

    public ChartDataPoint(double value, long time) {
        this.value = value;
        this.time = time;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
