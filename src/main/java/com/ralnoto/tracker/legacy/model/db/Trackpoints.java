/*
 * Maps one GPS fix to a row of the Trackpoints table, tied to its workout row. The location
 * constructor fills position, altitude and segment from an Android fix. Time, distance, speed,
 * accuracies and origin id have setters and are filled afterwards, while position and segment have
 * no setters and stay as constructed.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One recorded GPS fix of a workout: position, elevation, running distance, speed and accuracies,
 * with the segment (between pauses) it belongs to; Synced is false until it is uploaded.
 */
@Table(name = "Trackpoints")
public class Trackpoints extends SyncedModel {

    /**
     * Public, and neither constructor sets it; ActiveAndroid stores it as the workout row's id.
     */
    @Column(name = "Workout")
    public Workout workout;

    @Column(name = "OriginId")
    private String originId;

    @Column(name = "Time")
    private String time;

    @Column(name = "Lat")
    private Double lat;

    @Column(name = "Lng")
    private Double lng;

    @Column(name = "Ele")
    private Double ele;

    /**
     * An Integer, so a row made by the empty constructor has null here, while the location
     * constructor always sets it.
     */
    @Column(name = "Seg")
    private Integer seg;

    @Column(name = "Dst")
    private Double dst;

    @Column(name = "Speed")
    private Double speed;

    @Column(name = "HoirizontalAccuracy")
    private Double hoirizontalAccuracy;

    @Column(name = "VerticalAccuracy")
    private Double verticalAccuracy;

    public Trackpoints() {
        super();
    }

    /** A point at the fix's position and altitude (when it has one) in the given segment. */
    public Trackpoints(android.location.Location location, int segment) {
        // Latitude and longitude are copied unconditionally; a fix reports them as plain doubles.
        super();
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        // Without this check, a fix that lacks altitude would report 0.0 and store it as if it had
        // been measured. Skipping it leaves ele null.
        if (location.hasAltitude()) {
            this.ele = location.getAltitude();
        }
        this.seg = segment;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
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

    public Double getLng() {
        return lng;
    }

    public Double getEle() {
        return ele;
    }

    public Integer getSeg() {
        return seg;
    }

    public Double getDst() {
        return dst;
    }

    public void setDst(Double dst) {
        this.dst = dst;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getHoirizontalAccuracy() {
        return hoirizontalAccuracy;
    }

    public void setHoirizontalAccuracy(Double hoirizontalAccuracy) {
        this.hoirizontalAccuracy = hoirizontalAccuracy;
    }

    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setVerticalAccuracy(Double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }
}
