package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One stretch of a tracked workout between a start or resume and the next pause or stop; the
 * EndTime stays empty while the segment is open.
 */
@Table(name = "Segments")
public class DBSegment extends SyncedModel {

    @Column(name = "Workout")
    private Workout workout;

    @Column(name = "Time")
    private String time;

    @Column(name = "EndTime")
    private String endTime = "";

    public DBSegment() {
        super();
    }

    /** An open segment of the workout starting at the given time. */
    public DBSegment(Workout workout, String time) {
        super();
        this.workout = workout;
        this.time = time;
    }

    public Workout getWorkout() {
        return workout;
    }

    public String getTime() {
        return time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
