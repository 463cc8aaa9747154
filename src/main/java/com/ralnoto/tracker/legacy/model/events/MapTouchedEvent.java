/*
 * Event carrying one flag, whether the map is touched, set only by its constructor.
 */
package com.ralnoto.tracker.legacy.model.events;

public class MapTouchedEvent {
    private boolean mIsMapTouched;

    public MapTouchedEvent(boolean isMapTouched) {
        mIsMapTouched = isMapTouched;
    }

    public boolean isMapTouched() {
        return mIsMapTouched;
    }
}
