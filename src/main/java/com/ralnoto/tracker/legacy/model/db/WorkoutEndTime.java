package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The end time of a finished workout, kept until the workout row itself carries it and is uploaded,
 * so a stop that was not written to the workout can be restored.
 */
@Table(name = "WorkoutEndTimes")
public class WorkoutEndTime extends BaseFenveriaModel {

    @Column(name = "Workout")
    private Workout workout;

    @Column(name = "EndTime")
    private String endTime;

    public WorkoutEndTime() {
        super();
    }

    public Workout getWorkout() {
        return workout;
    }

    public String getEndTime() {
        return endTime;
    }

    public static class Builder {
        private final WorkoutEndTime built = new WorkoutEndTime();

        public Builder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public WorkoutEndTime build() {
            return built;
        }
    }
}
