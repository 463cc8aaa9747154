/*
 * Reports whether something changed for the activity named by activityKey; getSomethingChanged and
 * isSomethingChanged read the same field, and both fields are public and writable.
 */
package com.ralnoto.tracker.legacy.model.events;


public class ChangeStatusEvent {
    public boolean somethingChanged;
    public String activityKey;

    public boolean getSomethingChanged() {
        return somethingChanged;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public ChangeStatusEvent(boolean somethingChanged, String activityKey) {
        this.somethingChanged = somethingChanged;
        this.activityKey = activityKey;
    }

    public boolean isSomethingChanged() {
        return somethingChanged;
    }
}
