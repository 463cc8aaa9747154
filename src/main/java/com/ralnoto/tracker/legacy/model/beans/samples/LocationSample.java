package com.ralnoto.tracker.legacy.model.beans.samples;


public class LocationSample {
    public LocationSample() {
    }

    public static class LocationSampleBuilder {
        private final LocationSample built = new LocationSample();

        public LocationSample build() {
            return built;
        }
    }
}
