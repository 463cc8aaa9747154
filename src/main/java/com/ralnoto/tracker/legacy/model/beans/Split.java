package com.ralnoto.tracker.legacy.model.beans;


public class Split {
    public Integer index;
    public String time;
    public Double speed;
    public Double lat;
    public Double lng;
    public Double duration;
    public Double distance;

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

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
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

        public Builder duration(Double duration) {
            built.duration = duration;
            return this;
        }

        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public Split build() {
            return built;
        }
    }


    public boolean hasLocation() {
        return lat != null && lng != null;
    }

    public Integer getIndex() {
        return index;
    }

    public String getTime() {
        return time;
    }

    public Double getSpeed() {
        return speed;
    }
}
