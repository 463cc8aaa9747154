/*
 * Holds one track point as lat, lng, ele, seg, time and dst, all nullable. There are getters but
 * no setters, so values arrive through direct field access or the fluent Builder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Trackpoints {
    public Double lat;
    public Double lng;
    public Double ele;
    public Integer seg;
    /**
     * time is kept as a String; nothing here parses it.
     */
    public String time;
    public Double dst;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Double getEle() {
        return ele;
    }

    public Integer getSeg() {
        return seg;
    }

    public String getTime() {
        return time;
    }

    public Double getDst() {
        return dst;
    }

    /**
     * Builder writes into a single Trackpoints created with it and build returns that same object,
     * so one builder serves one point, and later calls still change a point already built.
     */
    public static class Builder {
        private final Trackpoints built = new Trackpoints();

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

        public Builder seg(Integer seg) {
            built.seg = seg;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder dst(Double dst) {
            built.dst = dst;
            return this;
        }

        public Trackpoints build() {
            return built;
        }
    }
}
