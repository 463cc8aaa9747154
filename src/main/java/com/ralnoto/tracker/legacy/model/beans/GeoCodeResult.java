package com.ralnoto.tracker.legacy.model.beans;


public class GeoCodeResult {
    public java.util.List<Result> results;

    public java.util.List<Result> getResults() {
        return results;
    }
}
