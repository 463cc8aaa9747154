/*
 * Holds two series of chart points and a list of splits for one chart. Both series start as empty
 * lists and splits as an empty ArrayList, so readers see no null unless a setter stores one.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.beans.Split;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartData {

    private List<ChartDataPoint> firstSeries, secondSeries;
    private ArrayList<Split> splits;

    public ChartData() {
        // Collections.emptyList is immutable, so callers must replace the series through setSeries
        // rather than add to them.
        firstSeries = Collections.emptyList();
        secondSeries = Collections.emptyList();
        splits = new ArrayList<>();
    }

    public List<ChartDataPoint> getSecondSeries() {
        return secondSeries;
    }

    public List<ChartDataPoint> getFirstSeries() {
        return firstSeries;
    }

    public void setSeries(List<ChartDataPoint> a, List<ChartDataPoint> b) {
        this.firstSeries = a;
        this.secondSeries = b;
    }

    public void setSplits(ArrayList<Split> splits) {
        this.splits = splits;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }
}
