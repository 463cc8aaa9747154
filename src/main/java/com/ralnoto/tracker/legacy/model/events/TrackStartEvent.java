/*
 * Carries a primitive tracking flag and a boxed stoppedFromNotification that may be null.
 */
package com.ralnoto.tracker.legacy.model.events;


public class TrackStartEvent {
    public boolean tracking;
    public Boolean stoppedFromNotification;

    public boolean getTracking() {
        return tracking;
    }

    public Boolean getStoppedFromNotification() {
        return stoppedFromNotification;
    }

    public TrackStartEvent(boolean tracking, Boolean stoppedFromNotification) {
        this.tracking = tracking;
        this.stoppedFromNotification = stoppedFromNotification;
    }

    public boolean isTracking() {
        return tracking;
    }

    /**
     * Maps the three-state Boolean to two values: TRUE gives true, while FALSE and null both give
     * false. getStoppedFromNotification, by contrast, returns null as it is.
     */
    public boolean isStoppedFromNotification() {
        return Boolean.TRUE.equals(stoppedFromNotification);
    }
}
