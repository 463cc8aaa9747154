/*
 * Holds a split as a unit string, a numeric value and a list of SplitInterval entries, each
 * carrying a duration and a coordinate pair.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class MoveSplit {
    public String unit;
    public Double value;
    /**
     * Stored as given by setIntervals and may be null, which the parcel wrapper keeps as a size of
     * -1.
     */
    public List<MoveSplit.SplitInterval> intervals;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public List<MoveSplit.SplitInterval> getIntervals() {
        return intervals;
    }

    public void setIntervals(List<MoveSplit.SplitInterval> intervals) {
        this.intervals = intervals;
    }


    /** One interval of a split: how long it took and where it ended. */
    public static class SplitInterval {
        /**
         * Boxed like lat and lng, so any of them may be null; SplitInterval has getters but no
         * setters.
         */
        public Long duration;
        public Double lat;
        public Double lng;

        public Long getDuration() {
            return duration;
        }

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }
}
