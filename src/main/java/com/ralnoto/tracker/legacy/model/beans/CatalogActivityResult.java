package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class CatalogActivityResult extends BaseResult<CatalogActivityResult.Datum> {


    /** One activity of the catalog. */
    public static class Datum {
        public String key;
        public String name;
        public String phrase;
        public String icon;
        public Double normpower;
        public Double speedLimit;
        public List<Double> splitMeters;
        public List<Double> splitMiles;
        public List<String> workoutValues;
        public List<Link> links;

        public String getKey() { return key; }
        public String getName() { return name; }
        public String getPhrase() { return phrase; }
        public String getIcon() { return icon; }
        public Double getNormpower() { return normpower; }
        public Double getSpeedLimit() { return speedLimit; }
        public List<Double> getSplitMeters() { return splitMeters; }
        public List<Double> getSplitMiles() { return splitMiles; }
        public List<String> getWorkoutValues() { return workoutValues; }
        public List<Link> getLinks() { return links; }
    }
}
