/*
 * Wraps one limitReached flag; getLimitReached and isLimitReached both return that same field, so
 * either accessor works.
 */
package com.ralnoto.tracker.legacy.model.events;


public class TrackOutOfRangeEvent {
    public boolean limitReached;

    public boolean getLimitReached() {
        return limitReached;
    }

    public TrackOutOfRangeEvent(boolean limitReached) {
        this.limitReached = limitReached;
    }

    public boolean isLimitReached() {
        return limitReached;
    }
}
