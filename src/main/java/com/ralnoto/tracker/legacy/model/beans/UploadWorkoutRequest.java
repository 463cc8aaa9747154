/*
 * Request body for sending one workout, held as a flat set of public fields. Some fields also have
 * getters and setters. It is filled either from a stored Workout or through the nested Builder.
 * The Workout constructor copies that workout's values and takes endTime as an argument. It never
 * sets sharing, segments or location, so these need the setters, the fields or the builder
 * afterwards. The Builder fills a single instance and hands it back from build.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.db.Workout;

import java.util.List;
import java.util.Map;


public class UploadWorkoutRequest {
    public Sharing sharing;
    public String time;
    public String serverID;
    /**
     * Each segment is a map from string keys to string values, and nothing here checks which keys
     * are present.
     */
    public List<Map<String, String>> segments;
    public String originId;
    public String acquisition;
    public String activity;
    public String type;
    public String endTime;
    /**
     * Measures are boxed, so a value the source lacks stays null rather than becoming zero.
     */
    public Double duration;
    public Double distance;
    public Double steps;
    public Double ascent;
    public Double descent;
    public Double energy;
    public Double heartRate;
    public String feeling;
    public String source;
    public Location location;

    /**
     * Leaves every field null, for the builder and for code that fills the public fields directly.
     */
    public UploadWorkoutRequest() {
    }

    /**
     * The local workout as an upload; endTime is given apart because it is withheld while sample
     * batches remain. The server id, when the workout has one, makes the upload an update.
     */
    public UploadWorkoutRequest(Workout workout, String endTime) {
        // Values are taken as the workout getters return them, without conversion or checks, so a
        // null there stays null here.
        this.serverID = workout.getFenveriaId();
        this.originId = workout.getOriginId();
        this.acquisition = workout.getAcquisition();
        this.activity = workout.getActivity();
        this.type = workout.getType();
        this.time = workout.getTime();
        // endTime comes only from the argument, and the workout is not asked for an end time here.
        this.endTime = endTime;
        this.duration = workout.getDuration();
        this.distance = workout.getDistance();
        this.steps = workout.getSteps();
        this.ascent = workout.getAscent();
        this.descent = workout.getDescent();
        this.energy = workout.getEnergy();
        // The workout's average heart rate is stored in the field named heartRate.
        this.heartRate = workout.getAverageHeartRate();
        this.feeling = workout.getFeeling();
        this.source = workout.getSource();
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public List<Map<String, String>> getSegments() {
        return segments;
    }

    public void setSegments(List<Map<String, String>> segments) {
        this.segments = segments;
    }

    /**
     * Works on one instance created with the builder, and any field not set stays null.
     */
    public static class Builder {
        private final UploadWorkoutRequest built = new UploadWorkoutRequest();

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder serverID(String serverID) {
            built.serverID = serverID;
            return this;
        }

        public Builder segments(List<Map<String, String>> segments) {
            built.segments = segments;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public Builder acquisition(String acquisition) {
            built.acquisition = acquisition;
            return this;
        }

        public Builder activity(String activity) {
            built.activity = activity;
            return this;
        }

        public Builder type(String type) {
            built.type = type;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        /**
         * Takes a primitive double, so the stored value is never null. Passing a null Double
         * throws NullPointerException while unboxing, and steps behaves the same way.
         */
        public Builder duration(double duration) {
            built.duration = duration;
            return this;
        }

        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public Builder steps(double steps) {
            built.steps = steps;
            return this;
        }

        public Builder ascent(Double ascent) {
            built.ascent = ascent;
            return this;
        }

        public Builder descent(Double descent) {
            built.descent = descent;
            return this;
        }

        /**
         * Accepts any Number and stores its double value, so an Integer 142 becomes 142.0, while
         * null stays null.
         */
        public Builder heartRate(Number heartRate) {
            built.heartRate = heartRate == null ? null : heartRate.doubleValue();
            return this;
        }

        public Builder feeling(String feeling) {
            built.feeling = feeling;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder location(Location location) {
            built.location = location;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy, so later builder calls change a
         * request already handed out.
         */
        public UploadWorkoutRequest build() {
            return built;
        }
    }
}
