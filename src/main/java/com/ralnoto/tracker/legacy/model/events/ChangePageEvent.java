/*
 * Two page directions, each paired with the lowercase string that getDirection returns.
 */
package com.ralnoto.tracker.legacy.model.events;


public enum ChangePageEvent {
    NEXT("next"),
    PREV("prev");

    private final String direction;

    ChangePageEvent(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }
}
