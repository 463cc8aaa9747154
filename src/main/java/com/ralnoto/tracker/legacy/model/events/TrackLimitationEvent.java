/*
 * Names the limit to handle by constant 0 or 1 plus a warning flag; the constructor accepts any
 * int unchecked.
 */
package com.ralnoto.tracker.legacy.model.events;


public class TrackLimitationEvent {
    public static final int HANDLE_SPEED_LIMIT_TYPE = 0;
    public static final int HANDLE_GPS_LIMIT_TYPE = 1;

    public final int handleType;
    public final boolean showWarning;

    public TrackLimitationEvent(int handleType, boolean showWarning) {
        this.handleType = handleType;
        this.showWarning = showWarning;
    }
}
