/*
 * One heart rate sample, a time string and a bpm value, whose private fields are set only through
 * the nested builder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class HeartRateTimeseries {
    private String time;
    private Double bpm;

    public HeartRateTimeseries() {
    }

    public String getTime() {
        return time;
    }

    public Double getBpm() {
        return bpm;
    }

    public static class HeartRateTimeSeriesBuilder {
        /**
         * Each builder owns one instance and build returns it every time, so builder calls made
         * after build still change the object already handed out.
         */
        private final HeartRateTimeseries built = new HeartRateTimeseries();

        public HeartRateTimeseries build() {
            return built;
        }

        public HeartRateTimeSeriesBuilder time(String time) {
            built.time = time;
            return this;
        }

        public HeartRateTimeSeriesBuilder bpm(Double bpm) {
            built.bpm = bpm;
            return this;
        }
    }
}
