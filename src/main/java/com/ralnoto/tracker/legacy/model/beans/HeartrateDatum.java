/*
 * A heart rate record: the shared HealthDatum fields plus an end time, an expiration time, resting
 * and maximum values and a creator. The creator type is named in full from the custom package.
 * Resting and maximum are boxed Doubles, so either may be null, and unboxing a null one throws.
 */
package com.ralnoto.tracker.legacy.model.beans;

public class HeartrateDatum extends HealthDatum {
    public String endTime;
    public String expirationTime;
    public Double resting;
    public Double maximum;
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Double getResting() {
        return resting;
    }

    public void setResting(Double resting) {
        this.resting = resting;
    }

    public Double getMaximum() {
        return maximum;
    }

    public void setMaximum(Double maximum) {
        this.maximum = maximum;
    }

    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getCreator() {
        return creator;
    }

    public void setCreator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }
}
