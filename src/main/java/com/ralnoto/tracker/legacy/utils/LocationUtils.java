/*
 * Helpers that load stored locations, read the device's last fix, build profile locations, judge
 * whether a new fix should replace the current best one, and reverse geocode coordinates into an
 * android.location.Address through the Google Geocoding API. isBetterLocation is the core filter.
 * It first rejects stale or imprecise fixes. It then checks a lone fix against the last GPS fix,
 * or weighs time, jump speed and accuracy against the current best one.
 */
package com.ralnoto.tracker.legacy.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.activeandroid.query.Select;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.beans.AddressComponent;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Result;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.rest.RestGeocode;

import io.reactivex.Single;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("MissingPermission") // Please verify permissions before using these methods
public class LocationUtils {
    private static final int ONE_MINUTE = 1000 * 60;
    /**
     * An accuracy loss in meters; a newer fix that is worse than the current best by more than
     * this is not preferred.
     */
    private static final int LOW_ACCURACY_IN_METERS = 200;
    
    public static int defaultZoom = 18;
    
    public static Location fromDbById(long locationId) {
        com.ralnoto.tracker.legacy.model.db.Location dbLocation = findDbLocation(locationId);
        if (dbLocation == null) {
            return null;
        }
        return Location.fromDbLocation(dbLocation);
    }
    
    @Nullable
    public static com.ralnoto.tracker.legacy.model.db.Location findDbLocation(long locationId) {
        // Takes the first row whose Workout column equals the given id, or null if no row matches.
        return new Select()
                .from(com.ralnoto.tracker.legacy.model.db.Location.class)
                .where("Workout = ?", locationId)
                .executeSingle();
    }
    
    public static android.location.Location getLastGpsLocation() {
        return getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
    
    @SuppressWarnings("ResourceType")
    public static android.location.Location getLastKnownLocation(final String provider) {
        final Context context = TrackerApplication.getInstance();
        if (context != null) {
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either fine or coarse permission is enough. Without one, or without a
            // LocationManager or app context, the result is null.
            if (locationManager != null && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                final android.location.Location location = locationManager.getLastKnownLocation(provider);
                // A cached fix is returned only if it came from the requested provider.
                if (location != null && location.getProvider().equals(provider)) {
                    return location;
                }
            }
        }
        
        return null;
    }
    
    @Nullable
    public static Location getProfileLocation() {
        final DBUserProfile profile = LegacyDbUtils.getCurrentUserProfile();
        if (profile != null) {
            return new Location.Builder()
                    .city(profile.getLocationCity())
                    .countryCode(profile.getLocationCountry())
                    .lat(profile.getLocationLatitude())
                    .lng(profile.getLocationLongitude())
                    .build();
        }
        
        return null;
    }
    
    @NonNull
    public static Location fromProfileResult(UserProfileResult profileResult) {
        final Custom custom = profileResult.getCustom();
        final com.ralnoto.tracker.legacy.model.beans.Location loc = profileResult.getLocation();
        String countryCode = null, city = null;
        Double lat = null, lng = null;
        if (loc != null) {
            countryCode = loc.getCountryCode();
            city = loc.getCity();
            lat = loc.getLat();
            lng = loc.getLng();
        }
        
        // A non-empty country code or city in the custom block overrides the location block's
        // value. Latitude and longitude come only from the location block and stay null when it is
        // absent.
        if (custom != null) {
            final String cCode = custom.getCountryCode();
            final String cCity = custom.getCity();
            if (!TextUtils.isEmpty(cCode)) {
                countryCode = cCode;
            }
            
            if (!TextUtils.isEmpty(cCity)) {
                city = cCity;
            }
        }
        
        return new Location.Builder()
                .countryCode(countryCode)
                .city(city)
                .lat(lat)
                .lng(lng)
                .build();
    }
    
    private static boolean hasComponentType(@NonNull AddressComponent component, @NonNull String... matchingTypes) {
        // Counts each pairing of a component type with an equal wanted type, ignoring case, and
        // requires the count to equal the number of wanted types. E.g. types [locality, political]
        // checked against locality and political give 2 of 2.
        int matches = 0;
        for (String type : component.getTypes()) {
            for (String matchingType : matchingTypes) {
                if (matchingType != null && matchingType.equalsIgnoreCase(type)) {
                    matches++;
                }
            }
        }
        
        return matches == matchingTypes.length;
    }
    
    public static boolean isBetterLocation(android.location.Location location, android.location.Location currentBestLocation, float goodAccuracyMeters) {
        final TrackerApplication app = TrackerApplication.getInstance();
        final long minTime = app.getSettings().getMinLocationTime();
        // A fix stamped before the minimum time from settings is never accepted.
        if (location.getTime() < minTime) {
            return false;
        }
        
        // Accuracy is a radius in meters, so a larger value is worse; a fix that doesn't report
        // one is rejected.
        if (!location.hasAccuracy() || location.getAccuracy() > goodAccuracyMeters) {
            return false;
        }
        
        // No current best location to compare with
        if (currentBestLocation == null) {
            // Without a current best fix, a fix that reports speed is taken as is; one without
            // speed must agree with the last GPS fix.
            if (!hasSpeed(location)) {
                // Missing speed: compare against the last known GPS location
                android.location.Location lastGpsLocation = getLastGpsLocation();
                if (lastGpsLocation == null) {
                    // nothing to compare against
                    return false;
                }
                
                // calculate the hours
                long diffTime = new Date().getTime() - lastGpsLocation.getTime();
                // Integer division truncates, so a GPS fix 90 minutes old gives 1 hour and still
                // passes; fixes up to just under two hours old count as fresh.
                long hours = diffTime / (60 * 60 * 1000);
                // reject if the last GPS location is too old or the jump is impossible
                if (hours > 1 || isImpossibleJump(location, lastGpsLocation, 300000)) {
                    return false;
                }
            }
            
            return true;
        }
        
        // Check whether the new location fix is newer or older
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        final boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
        final boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
        final boolean isNewer = timeDelta > 0;
        
        // If it's been more than a minute since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer && hasSpeed(location)) {
            return true;
            // If the new location is more than a minute older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }
        
        // Reached when the fix is within a minute of the best one, or significantly newer but
        // without speed. A jump too fast for the elapsed time rejects the fix.
        if (isImpossibleJump(location, currentBestLocation, timeDelta)) {
            return false;
        }
        
        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isSignificantlyLessAccurate = accuracyDelta > LOW_ACCURACY_IN_METERS;
        final boolean isMoreAccurate = accuracyDelta < 0;
        
        // Determine location quality using a combination of timeout and accuracy
        return isMoreAccurate || isNewer && !isSignificantlyLessAccurate;
    }
    
    private static boolean hasSpeed(android.location.Location last) {
        return last.hasSpeed();
    }
    
    private static boolean isImpossibleJump(android.location.Location candidate, android.location.Location last, long timeDelta) {
        final float distanceMeters = last.distanceTo(candidate);
        final float DefaultMax = 10;
        // Moves of 500 m or less never count as impossible, whatever the elapsed time.
        if (distanceMeters > 500) { // only do this if the distance is more than 500 m
            // the speed on the location object is in meters per second
            float maxSpeed = Math.max(DefaultMax, candidate.hasSpeed() ? candidate.getSpeed() : DefaultMax);
            // timeDelta is divided down to whole seconds. Under one second, the float division by
            // zero gives infinity, so any move over 500 m counts as impossible. E.g. 1200 m in 60
            // s is 20 m/s, which is rejected unless the fix reports at least 20 m/s.
            return distanceMeters / (timeDelta / 1000) > maxSpeed;
        }
        
        return false;
    }
    
    public static Single<Address> reverseGeocode(@NonNull String apiKey, double latitude, double longitude) {
        RestGeocode restGeocode = ApiManager.getInstance().createRetrofit("https://maps.googleapis.com/maps/api/geocode/").create(RestGeocode.class);
        
        final Map<String, String> params = new HashMap<>();
        params.put("key", apiKey);
        params.put("language", AppLocale.getLocale().getLanguage());
        // Locale.US keeps a dot as the decimal separator whatever the device locale. Values keep
        // five decimals, so 48.1234567 becomes 48.12346.
        params.put("latlng", String.format(Locale.US, "%.5f,%.5f", latitude, longitude));
        
        return restGeocode.getAddress("json", params).map(geoResult -> {
            final Address address = new Address(AppLocale.getLocale());
            // Components from every result are scanned, and later matches overwrite earlier ones,
            // so the last country and locality found win. Country is tested first, and a locality
            // needs both the locality and political types.
            for (Result result : geoResult.getResults()) {
                for (AddressComponent component : result.getAddressComponents()) {
                    // When resolving country information, try to resolve country code, country name and the locality (city)
                    if (hasComponentType(component, "country")) {
                        address.setCountryCode(component.getShortName());
                        address.setCountryName(component.getLongName());
                    } else if (hasComponentType(component, "locality", "political")) {
                        address.setLocality(component.getShortName());
                    }
                }
            }
            
            return address;
        }).singleOrError();
    }
}
