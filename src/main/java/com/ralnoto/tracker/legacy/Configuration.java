package com.ralnoto.tracker.legacy;

/**
 * Build-time switch for the step tracker.
 */
public final class Configuration {

    private Configuration() {
    }

    public static boolean useStepTracker() {
        return Settings2.isStepTrackingAvailable();
    }
}
