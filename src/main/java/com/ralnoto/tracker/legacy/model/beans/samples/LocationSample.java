/*
 * A location sample built only through LocationSampleBuilder. The builder's constructor takes the
 * five Sample fields plus latitude and longitude, while elevation, speed and the two accuracies
 * stay null unless their builder methods set them.
 */
package com.ralnoto.tracker.legacy.model.beans.samples;


public class LocationSample extends Sample {
    public Number latitude;
    public Number longitude;
    public Number elevation;
    public Number speed;
    public Number horizontalAccuracy;
    public Number verticalAccuracy;

    public Number getLatitude() {
        return latitude;
    }

    public Number getLongitude() {
        return longitude;
    }

    public Number getElevation() {
        return elevation;
    }

    public Number getSpeed() {
        return speed;
    }

    public Number getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public Number getVerticalAccuracy() {
        return verticalAccuracy;
    }


    /**
     * Private, so outside code cannot skip the builder; latitude and longitude are the only
     * location values set here.
     */
    private LocationSample(Operation operation, Type type, String originId, String time, String endTime, Number latitude, Number longitude) {
        super(operation, type, originId, time, endTime);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The object is made when the builder is, each method writes straight into it and build
     * returns that same instance. Calling a method after build therefore changes the object
     * already returned.
     */
    public static class LocationSampleBuilder {
        private final LocationSample built;

        public LocationSampleBuilder(Operation operation, Type type, String originId, String time, String endTime, Number latitude, Number longitude) {
            built = new LocationSample(operation, type, originId, time, endTime, latitude, longitude);
        }

        public LocationSampleBuilder elevation(Number elevation) {
            built.elevation = elevation;
            return this;
        }

        public LocationSampleBuilder speed(Number speed) {
            built.speed = speed;
            return this;
        }

        public LocationSampleBuilder horizontalAccuracy(Number horizontalAccuracy) {
            built.horizontalAccuracy = horizontalAccuracy;
            return this;
        }

        public LocationSampleBuilder verticalAccuracy(Number verticalAccuracy) {
            built.verticalAccuracy = verticalAccuracy;
            return this;
        }

        public LocationSample build() {
            return built;
        }
    }
}
