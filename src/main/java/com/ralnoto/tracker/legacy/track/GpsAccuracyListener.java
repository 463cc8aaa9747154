/*
 * Tracks whether the device has recently had an accurate GPS fix. startGps subscribes this
 * listener to GPS updates, and each fix that arrives rewrites gpsNeeded. checkLastLocation first
 * feeds in a cached fix if it is fresh, then returns the flag. stopGps unsubscribes.
 */
package com.ralnoto.tracker.legacy.track;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.LocationUtils;

import java.util.Date;

public class GpsAccuracyListener implements LocationListener {

    private LocationManager locationManager;
    /**
     * Starts true, so callers treat GPS as needed until a fix with a reported accuracy of 20 m or
     * better arrives.
     */
    private boolean gpsNeeded = true;

    public boolean checkLastLocation() {
        if (gpsNeeded) {
            Location lastGpsLocation = LocationUtils.getLastGpsLocation();
            // The age is truncated to whole seconds, so a cached fix 2.9 s old (2) is accepted and
            // one 3.4 s old (3) is ignored.
            if (lastGpsLocation != null && (new Date().getTime() - lastGpsLocation.getTime())/1000 < 3L) {
                onLocationChanged(lastGpsLocation);
            }
        }
        return gpsNeeded;
    }

    public void startGps(@NonNull Context context) {
        // The LocationManager is fetched from the first context passed in and reused on later
        // calls.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A minimum time and distance of zero deliver every fix, and callbacks run on the
                // main thread; without either location permission nothing is registered and the
                // flag keeps its last value.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        }
    }

    public void stopGps() {
        if (locationManager != null) {
            // Permission is checked against the application instance because no context is passed
            // in; if that instance is null or permission is gone, updates are left registered.
            TrackerApplication app = TrackerApplication.getInstance();
            if (app != null && (ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix without accuracy counts as inadequate. For example, accuracy 25 keeps the flag
        // true and 15 clears it. Each fix overwrites the flag, so a later poor fix sets it back to
        // true.
        gpsNeeded = !location.hasAccuracy()	|| location.getAccuracy() > 20.0F;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle p3) {

    }
}
