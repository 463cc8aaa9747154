/*
 * Converts coordinates from the Google model to the wrapper's LatLng, and from the wrapper's
 * LatLng and bounds to the Amap model. The bounds conversion reuses the point conversion for each
 * corner.
 */
package app.map.util

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds

object LatLngConverter {

    fun fromGoogleLatLng(latLng: com.google.android.gms.maps.model.LatLng) = LatLng(latLng.latitude, latLng.longitude)

    fun toAmapLatLng(latLng: LatLng): com.amap.api.maps2d.model.LatLng? {
        // Gives null when either latitude or longitude is null, so callers must handle a missing
        // point.
        return latLng.latitude?.toDouble()?.let {
            latLng.longitude?.toDouble()?.let { it1 ->
                com.amap.api.maps2d.model.LatLng(
                    it,
                    it1
                )
            }
        }
    }

    fun toAmapBounds(latLngBounds: LatLngBounds): com.amap.api.maps2d.model.LatLngBounds {
        return com.amap.api.maps2d.model.LatLngBounds.Builder()
            .include(latLngBounds.northEast?.let { toAmapLatLng(it) })
            .include(latLngBounds.southWest?.let { toAmapLatLng(it) })
            .build()
    }
}
