/*
 * Body for RestUser.updateLocation. It wraps one Location, which the empty constructor leaves null
 * until setLocation or a direct write fills it.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.Location;

public class LocationRequest {
    public Location location;

    public LocationRequest() {
    }

    public LocationRequest(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
