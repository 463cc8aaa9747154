/*
 * Maps one row of the HeartrateTimeseries table, linked to its workout row. The builder sets every
 * field; on the row itself only time, beats and origin id have getters, and only the origin id has
 * a setter.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One heart-rate reading taken during a workout: time, beats per minute and RR interval (seconds).
 */
@Table(name = "HeartrateTimeseries")
public class HeartrateTimeseries extends SyncedModel {

    @Column(name = "Time")
    private String time;

    /**
     * Whole beats as an int, so a builder chain that never calls bpm leaves it at 0 rather than
     * null.
     */
    @Column(name = "BPM")
    private int bpm;

    /**
     * A primitive double, so an unset value reads 0.0. No getter in this class exposes it.
     */
    @Column(name = "RR")
    private double rr;

    @Column(name = "Workout")
    private Workout workout;

    @Column(name = "OriginId")
    private String originId;

    public HeartrateTimeseries() {
        super();
    }

    public String getTime() {
        return time;
    }

    public int getBPM() {
        return bpm;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    /**
     * One builder fills one instance, and build() returns that instance without copying.
     */
    public static class HeartrateTimeseriesBuilder {
        private final HeartrateTimeseries built = new HeartrateTimeseries();

        public HeartrateTimeseriesBuilder time(String time) {
            built.time = time;
            return this;
        }

        public HeartrateTimeseriesBuilder bpm(int bpm) {
            built.bpm = bpm;
            return this;
        }

        public HeartrateTimeseriesBuilder rr(double rr) {
            built.rr = rr;
            return this;
        }

        public HeartrateTimeseriesBuilder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public HeartrateTimeseriesBuilder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public HeartrateTimeseries build() {
            return built;
        }
    }
}
