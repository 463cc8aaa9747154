package com.ralnoto.tracker.legacy.model.events;


public class TrackStartEvent {
    public Boolean tracking;
    public Boolean stoppedFromNotification;
    public String items;

    public Boolean getTracking() {
        return tracking;
    }

    public void setTracking(Boolean tracking) {
        this.tracking = tracking;
    }

    public Boolean getStoppedFromNotification() {
        return stoppedFromNotification;
    }

    public void setStoppedFromNotification(Boolean stoppedFromNotification) {
        this.stoppedFromNotification = stoppedFromNotification;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
