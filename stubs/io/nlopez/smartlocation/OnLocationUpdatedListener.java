// Stand-in for the SmartLocation library (not served): location updates straight from the platform LocationManager.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
