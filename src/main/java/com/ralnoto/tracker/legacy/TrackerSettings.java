package com.ralnoto.tracker.legacy;

/**
 * Background sync intervals, in minutes, of the health platforms.
 */
public final class TrackerSettings {

    private TrackerSettings() {
    }

    public static long getHuaweiSyncInterval() {
        return Settings2.getIntegerResourceP();
    }

    public static long getSamsungSyncInterval() {
        return Settings2.getIntegerResourceR();
    }
}
