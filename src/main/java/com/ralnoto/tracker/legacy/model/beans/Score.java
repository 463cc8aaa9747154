/*
 * Holds a score as a list of Integer percentiles and a Double mean, either of which may be null.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Score {
    public List<Integer> percentiles;
    public Double mean;

    public List<Integer> getPercentiles() {
        return percentiles;
    }

    public void setPercentiles(List<Integer> percentiles) {
        this.percentiles = percentiles;
    }

    public Double getMean() {
        return mean;
    }

    public void setMean(Double mean) {
        this.mean = mean;
    }
}
