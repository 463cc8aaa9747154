/*
 * Holds a latitude and longitude as Doubles behind plain getters and setters.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Min {
    /**
     * Both coordinates stay null until set, so check them before unboxing.
     */
    public Double lat;
    public Double lng;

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
}
