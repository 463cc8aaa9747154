/*
 * Carries one action string, which stays null until setAction is called.
 */
package com.ralnoto.tracker.legacy.model.events;


public class LocationPermissionGrantedEvent {
    public String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
