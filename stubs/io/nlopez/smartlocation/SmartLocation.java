// Stand-in for the SmartLocation library (not served): location updates straight from the platform LocationManager.
package io.nlopez.smartlocation;

import android.content.Context;
import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

public class SmartLocation {
    private final Context context;
    private LocationProvider provider;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Controls the provider in use (the fallback provider when none was given yet). */
    public LocationControl location() {
        if (provider == null) provider = new LocationGooglePlayServicesWithFallbackProvider(context);
        return new LocationControl(provider);
    }

    public LocationControl location(LocationProvider provider) {
        if (this.provider != null && this.provider != provider) this.provider.stop();
        this.provider = provider;
        return new LocationControl(provider);
    }

    public static class LocationControl {
        private final LocationProvider provider;
        private LocationParams params = LocationParams.NAVIGATION;
        /**
         * Starts as a single fix, so start delivers one location unless continuous() is called,
         * whereas the library starts continuous and offers oneFix() to ask for one.
         */
        private boolean oneFix = true;

        LocationControl(LocationProvider provider) {
            this.provider = provider;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl continuous() {
            oneFix = false;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener, params, oneFix);
        }

        public void stop() {
            provider.stop();
        }
    }
}
