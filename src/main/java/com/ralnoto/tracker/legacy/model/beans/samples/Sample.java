/*
 * Common base of the heart, location and step samples: what to do with the sample (upsert or
 * delete), its type, an origin id, and start and end times kept as strings. The nested enums carry
 * Gson names, so they travel as lowercase strings.
 */
package com.ralnoto.tracker.legacy.model.beans.samples;


public abstract class Sample {
    public Sample.Operation operation;
    public Sample.Type type;
    public String originId;
    public String time;
    public String endTime;

    public Sample.Operation getOperation() {
        return operation;
    }

    public void setOperation(Sample.Operation operation) {
        this.operation = operation;
    }

    public Sample.Type getType() {
        return type;
    }

    public void setType(Sample.Type type) {
        this.type = type;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    /**
     * Protected, so only subclasses create samples, each passing all five shared values; the
     * setters can change them later.
     */
    protected Sample(Operation operation, Type type, String originId, String time, String endTime) {
        this.operation = operation;
        this.type = type;
        this.originId = originId;
        this.time = time;
        this.endTime = endTime;
    }

    /**
     * Gson maps "upsert" and "delete" to these constants; any other string reads as null.
     */
    public enum Operation {
        @com.google.gson.annotations.SerializedName("upsert") UPSERT,
        @com.google.gson.annotations.SerializedName("delete") DELETE
    }

    /**
     * The type is passed in by the caller, not taken from the subclass.
     */
    public enum Type {
        @com.google.gson.annotations.SerializedName("heart") HEART,
        @com.google.gson.annotations.SerializedName("location") LOCATION,
        @com.google.gson.annotations.SerializedName("step") STEP
    }
}
