// Stand-in for the SmartLocation library (not served): location updates straight from the platform LocationManager.
package io.nlopez.smartlocation.location.config;

public final class LocationParams {
    /** High accuracy, every second, every metre. */
    public static final LocationParams NAVIGATION = new LocationParams(1000, 0f);

    private final long interval;
    private final float distance;

    public LocationParams(long interval, float distance) {
        this.interval = interval;
        this.distance = distance;
    }

    public long getInterval() {
        return interval;
    }

    public float getDistance() {
        return distance;
    }
}
