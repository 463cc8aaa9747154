package com.ralnoto.tracker.legacy.model.beans;


public class MoveSample {
    public Double lat;
    public Double lng;

    public MoveSample() {
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public static class Builder {
        private final MoveSample built = new MoveSample();

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public MoveSample build() {
            return built;
        }
    }
}
