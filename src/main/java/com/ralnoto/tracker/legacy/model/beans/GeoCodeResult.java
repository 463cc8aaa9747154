package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/** A reverse geocoding answer: its results, most specific first. */
public class GeoCodeResult {
    public List<Result> results;

    public List<Result> getResults() {
        return results;
    }
}
