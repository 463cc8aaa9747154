/*
 * Holds one movement sample: a time string plus optional position, elevation, speed, heart rate,
 * distance and segment values. It keeps two heart-rate fields (heartRate and heartrate) and two
 * elevation fields (elevation and ele) that are independent of each other; setters and the Builder
 * reach heartrate and ele, while heartRate and elevation have getters only.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class MoveSample {
    public Double heartRate;
    public Double elevation;
    /**
     * segment has no setter; only the Builder or direct field access sets it.
     */
    public Integer segment;
    public String time;
    public Double lat;
    public Double lng;
    public Double ele;
    public Double speed;
    public Double heartrate;
    public Double distance;

    public MoveSample() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public Double getEle() {
        return ele;
    }

    public void setEle(Double ele) {
        this.ele = ele;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(Double heartrate) {
        this.heartrate = heartrate;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /**
     * Fills one MoveSample; build() returns that same instance each time rather than a copy.
     */
    public static class Builder {
        private final MoveSample built = new MoveSample();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public Builder ele(Double ele) {
            built.ele = ele;
            return this;
        }

        public Builder speed(Double speed) {
            built.speed = speed;
            return this;
        }

        public Builder heartrate(Double heartrate) {
            built.heartrate = heartrate;
            return this;
        }

        public Builder segment(Integer segment) {
            built.segment = segment;
            return this;
        }

        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public MoveSample build() {
            return built;
        }
    }


    /**
     * True only when both coordinates are non-null; a sample with lat but no lng counts as having
     * no location.
     */
    public boolean hasLocation() {
        return lat != null && lng != null;
    }

    /**
     * Returns heartRate, which is distinct from getHeartrate() and its heartrate field.
     */
    public Double getHeartRate() {
        return heartRate;
    }

    /**
     * Returns elevation, which is independent of getEle().
     */
    public Double getElevation() {
        return elevation;
    }

    public Integer getSegment() {
        return segment;
    }
}
