package com.ralnoto.tracker.legacy.model.beans;


public class Bounds {
    public Double max;
    public Double min;

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }
}
