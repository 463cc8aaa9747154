package com.ralnoto.tracker.legacy.model.beans;


public class HeartRateTimeseries {
    public HeartRateTimeseries() {
    }

    public static class HeartRateTimeSeriesBuilder {
        private final HeartRateTimeseries built = new HeartRateTimeseries();

        public HeartRateTimeseries build() {
            return built;
        }
    }
}
