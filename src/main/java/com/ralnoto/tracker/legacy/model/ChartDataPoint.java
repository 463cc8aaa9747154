package com.ralnoto.tracker.legacy.model;


public class ChartDataPoint {
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
