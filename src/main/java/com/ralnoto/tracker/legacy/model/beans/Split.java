package com.ralnoto.tracker.legacy.model.beans;


public class Split {
    public Double lat;
    public Double lng;

    public Split() {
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
        private final Split built = new Split();

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public Split build() {
            return built;
        }
    }
}
