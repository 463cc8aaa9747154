/*
 * Converts GPS coordinates into AMap's own coordinate system, either one point at a time or a
 * bounds by its two corners.
 */
package geo.convert

import com.amap.api.maps2d.CoordinateConverter
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds

object GpsConverter {

    fun convert(lng: LatLng?): LatLng? {

        // A null input returns null before any converter is created.
        lng ?: return null

        // Creates a new converter on every call, so calls share no converter state.
        val converter: CoordinateConverter = CoordinateConverter();
        converter.coord(lng).from(CoordinateConverter.CoordType.GPS);

        val latLng = converter.convert();
        return latLng;
    }

    /**
     * Converts only the southwest and northeast corners and rebuilds the bounds from them, giving
     * the smallest box that includes both converted points.
     */
    fun convertBounds(latLngBounds: LatLngBounds): LatLngBounds {
        return LatLngBounds.Builder()
                .include(convert(latLngBounds.southwest))
                .include(convert(latLngBounds.northeast))
                .build()
    }

}
