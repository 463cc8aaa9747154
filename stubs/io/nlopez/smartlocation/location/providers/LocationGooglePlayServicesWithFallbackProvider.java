// Stand-in for the SmartLocation library (not served): location updates straight from the platform LocationManager.
package io.nlopez.smartlocation.location.providers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.config.LocationParams;

/** Without Play services this always takes the fallback: the platform GPS provider. */
public class LocationGooglePlayServicesWithFallbackProvider implements LocationProvider {
    private final Context context;
    private LocationListener platformListener;

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start(final OnLocationUpdatedListener listener, LocationParams params, final boolean singleUpdate) {
        stop();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationUpdated(location);
                if (singleUpdate) stop();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Updates come only from the GPS provider, whereas the library's fallback picks a provider
        // through Criteria built from the requested accuracy.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, params.getInterval(), params.getDistance(),
                platformListener, Looper.getMainLooper());
    }

    @Override
    public void stop() {
        if (platformListener == null) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(platformListener);
        platformListener = null;
    }
}
