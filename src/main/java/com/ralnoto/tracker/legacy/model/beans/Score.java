package com.ralnoto.tracker.legacy.model.beans;


public class Score {
    public String percentiles;
    public Double mean;

    public String getPercentiles() {
        return percentiles;
    }

    public void setPercentiles(String percentiles) {
        this.percentiles = percentiles;
    }

    public Double getMean() {
        return mean;
    }

    public void setMean(Double mean) {
        this.mean = mean;
    }
}
