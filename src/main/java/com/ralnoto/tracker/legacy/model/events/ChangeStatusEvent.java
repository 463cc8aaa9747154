package com.ralnoto.tracker.legacy.model.events;


public class ChangeStatusEvent {
    public Boolean somethingChanged;
    public String activityKey;

    public Boolean getSomethingChanged() {
        return somethingChanged;
    }

    public void setSomethingChanged(Boolean somethingChanged) {
        this.somethingChanged = somethingChanged;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }
}
