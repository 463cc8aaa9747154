/*
 * Chooses which map backend the app uses and stores the matching provider factory in mapProvider
 * as a side effect. createMapService follows a preferred provider if the configuration names one;
 * otherwise it checks the enabled flags in Google-then-AMap order. Each availability check reloads
 * its API key from the application manifest metadata. When no backend qualifies, it logs and falls
 * back to the stub factory. Every branch sets the returned enum and mapProvider together.
 */
package app.map

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import app.map.provider.AMapProviderFactory
import app.map.provider.GoogleProviderFactory
import app.map.provider.MapProvider
import app.map.provider.MapProviderFactory
import app.map.provider.StubProviderFactory
import app.map.util.Logger
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object MapServiceFactory {
    private lateinit var googleApiKey: String
    /**
     * Written only by loadAMapApiKey, so reading it before any AMap availability check throws
     * UninitializedPropertyAccessException.
     */
    lateinit var aMapApiKey: String
        private set

    var mapProvider: MapProviderFactory? = null
        private set

    private fun isAMapAvailable(context: Context): Boolean {
        loadAMapApiKey(context)
        return !TextUtils.isEmpty(aMapApiKey)
    }

    /**
     * Needs both a non-empty manifest key and Play services reporting SUCCESS; any other
     * connection result counts as unavailable.
     */
    private fun isGoogleMapAvailable(context: Context): Boolean {
        loadGoogleApiKey(context)
        return (!TextUtils.isEmpty(googleApiKey)
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
    }

    @JvmStatic
    fun createMapService(context: Context, configuration: MapConfiguration): MapProvider {
        // A preferred provider overrides the enabled flags entirely: with mapService set to AMAP,
        // isAMapEnabled=false is ignored.
        return if (configuration.mapService != null) {
            selectMapService(context, configuration.mapService!!)
        } else {
            // Example: Google is enabled but Play services are missing, and AMap is enabled with a
            // non-empty manifest key. This gives AMAP and an AMapProviderFactory.
            if (configuration.isGoogleEnabled && isGoogleMapAvailable(context)) {
                mapProvider = GoogleProviderFactory()
                MapProvider.GOOGLE_MAPS
            } else if (configuration.isAMapEnabled && isAMapAvailable(context)) {
                mapProvider = AMapProviderFactory()
                MapProvider.AMAP
            } else {
                Logger.logMessage("Cannot init MapWrapper. Fallback to StubMapProvider")
                mapProvider = StubProviderFactory()
                MapProvider.STUB
            }
        }
    }

    @JvmStatic
    fun selectMapService(context: Context, mapService: MapProvider): MapProvider {
        return when (mapService) {
            // GOOGLE_MAPS falls back to AMap when unavailable, but AMAP below falls back straight
            // to the stub, never to Google.
            MapProvider.GOOGLE_MAPS -> if (isGoogleMapAvailable(context)) {
                mapProvider = GoogleProviderFactory()
                MapProvider.GOOGLE_MAPS
            } else if (isAMapAvailable(context)) {
                mapProvider = AMapProviderFactory()
                MapProvider.AMAP
            } else {
                Logger.logMessage("Cannot init MapWrapper. Fallback to StubMapProvider")
                mapProvider = StubProviderFactory()
                MapProvider.STUB
            }
            MapProvider.AMAP -> if (isAMapAvailable(context)) {
                mapProvider = AMapProviderFactory()
                MapProvider.AMAP
            } else {
                Logger.logMessage("Cannot init MapWrapper. Fallback to StubMapProvider")
                mapProvider = StubProviderFactory()
                MapProvider.STUB
            }
            else -> {
                // Any value other than GOOGLE_MAPS or AMAP ends on the stub factory.
                Logger.logMessage("Cannot init MapWrapper. Fallback to StubMapProvider")
                mapProvider = StubProviderFactory()
                MapProvider.STUB
            }
        }
    }

    private fun loadAMapApiKey(context: Context) {
        // Reset first so that a missing bundle, key or package leaves an empty key instead of a
        // stale one from an earlier call.
        aMapApiKey = ""
        try {
            val applicationInfo: ApplicationInfo? =
                context.packageManager?.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            val bundle: Bundle? = applicationInfo?.metaData
            if (bundle != null) {
                // getString returns null for an absent key; mapping it to empty lets
                // isAMapAvailable treat it as unavailable.
                aMapApiKey = bundle.getString("com.amap.api.v2.apikey") ?: ""
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger.logException(ex)
        }

    }

    private fun loadGoogleApiKey(context: Context) {
        googleApiKey = ""
        try {
            val applicationInfo: ApplicationInfo? =
                context.packageManager?.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            val bundle: Bundle? = applicationInfo?.metaData
            if (bundle != null) {
                googleApiKey = bundle.getString("com.google.android.maps.v2.API_KEY") ?: ""
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger.logException(ex)
        }

    }
}
