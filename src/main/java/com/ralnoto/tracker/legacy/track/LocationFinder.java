/*
 * Delivers a single location to a LocationCallback. It returns a cached GPS fix directly when one
 * is at most four minutes old, and otherwise requests live updates. requestFreshLocation registers
 * for GPS updates, or shows a settings dialog when neither GPS nor network is enabled. It also
 * posts two main-thread tasks: a 3 s fallback that reports any cached fix or else adds network
 * updates, and a 30 s timeout that reports a cached fix or unavailability. The first live fix, a
 * successful fallback, the timeout or a dialog button ends the request through
 * stopLocationUpdates, which cancels both tasks and the listener registration.
 */
package com.ralnoto.tracker.legacy.track;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.functions.Action;

import java.util.Date;

public class LocationFinder implements LocationListener {

    /**
     * onLocation may receive a cached fix rather than a live one. onLocationUnavailable is called
     * when the timeout finds nothing cached or when a dialog button bound to onDialogAction is
     * pressed.
     */
    public interface LocationCallback {
        void onLocation(Location coords);
        void onLocationUnavailable();
    }

    /**
     * Assigned only by requestFreshLocation when a location permission is held; fallbackTask runs
     * it when no cached fix exists at 3 s.
     */
    private Action fallbackAction;
    private LocationManager locationManager;
    private Handler handler;
    private LocationCallback callback;
    /**
     * Fires 30 s after requestFreshLocation unless it has been cancelled. It prefers the last GPS
     * fix, then the last network fix, and reports unavailability if neither exists. It then stops
     * updates so no later fix reaches the callback.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Location location = LocationUtils.getLastGpsLocation();
            if (location == null) {
                location = LocationUtils.getLastKnownLocation("network");
            }
            if (location == null) {
                callback.onLocationUnavailable();
            } else {
                callback.onLocation(location);
            }
            stopLocationUpdates();

        }
    };
    /**
     * Fires 3 s in. A cached fix ends the request early; otherwise fallbackAction adds network
     * updates while GPS updates and the 30 s timeout keep running.
     */
    private Runnable fallbackTask = new Runnable() {
        @Override
        public void run() {
            Location location = LocationUtils.getLastGpsLocation();
            if (location == null) {
                location = LocationUtils.getLastKnownLocation("network");
            }
            if (location != null) {
                callback.onLocation(location);
                stopLocationUpdates();
            } else if (fallbackAction != null) {
                try {
                    fallbackAction.run();
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
        }
    };

    /**
     * Bound to two of the settings dialog's button listeners; the dialog and button index are
     * ignored.
     */
    private void onDialogAction(DialogInterface dialog, int which) {
        callback.onLocationUnavailable();
        stopLocationUpdates();
    }

    /**
     * Relies on locationManager already being set by requestFreshLocation, and registers only when
     * a permission is held and the network provider is enabled.
     */
    private void requestNetworkUpdates(FragmentActivity activity) throws Exception {
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
        }
    }

    public void requestLocation(@NonNull FragmentActivity activity, @NonNull LocationCallback callback) {
        this.callback = callback;

        // Long.MAX_VALUE stands for "no cached GPS fix", which always exceeds the 240 s limit and
        // forces a fresh request.
        long checkPeriod = Long.MAX_VALUE;
        Location gpsLocation = LocationUtils.getLastGpsLocation();
        if (gpsLocation != null) {
            // Age in whole seconds: a fix 200 s old is returned directly, while one 241 s old
            // triggers a fresh request.
            checkPeriod = (new Date().getTime() - gpsLocation.getTime())/1000;
        }
        if (checkPeriod > 240L) {
            requestFreshLocation(activity);
        } else {
            // Reached only when a cached fix exists, so gpsLocation is non-null here; the callback
            // runs synchronously on the caller's thread.
            callback.onLocation(gpsLocation);
        }
    }

    private void requestFreshLocation(@NonNull FragmentActivity activity) {
        // Cancels the timers and listener left by any earlier request, so one finder runs a single
        // request at a time; the callback field has already been replaced.
        stopLocationUpdates();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Both tasks are posted before the permission check, so the timeout still reports when no
        // permission is held.
        handler.postDelayed(timeoutTask, 30000L);
        handler.postDelayed(fallbackTask, 3000L);

        if (locationManager == null) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS is preferred. If only the network provider is enabled, no listener is registered
            // until the fallback runs at 3 s.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // One listener serves two dialog buttons, and both end the request as unavailable.
                DialogInterface.OnClickListener dialogAction = (dialog, which) -> onDialogAction(dialog, which);
                DialogHelper.getInstance().showLocationSettingsLinkDialog(activity, (dialog, which) -> {}, dialogAction, dialogAction);
            }
            // Captures the activity for the fallback's permission check and network registration.
            fallbackAction = () -> requestNetworkUpdates(activity);
        }
    }

    public void stopLocationUpdates() {
        if (handler != null) {
            // Removal is by instance, so this works whether or not the tasks are still pending.
            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(fallbackTask);
        }

        if (locationManager != null) {
            TrackerApplication app = TrackerApplication.getInstance();
            if (app != null && (ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Uses the application instance for the permission check because no context is
                // passed in; if the instance is null or permission is gone, the listener stays
                // registered.
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first non-null fix from any registered provider wins, and stopping immediately keeps
        // the callback from receiving more.
        if (location != null) {
            callback.onLocation(location);
            stopLocationUpdates();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
