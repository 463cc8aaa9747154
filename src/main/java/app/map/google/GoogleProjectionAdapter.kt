/*
 * Adapts a Google Maps Projection to the app's Projection interface, converting the wrapper LatLng
 * to a Maps LatLng before asking for a screen point.
 */
package app.map.google

import android.graphics.Point
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.google.android.gms.maps.Projection

internal class GoogleProjectionAdapter(
    private val googleMapProjection: Projection,
) : app.map.view.Projection {

    /**
     * If the delegate of location is not a GoogleLatLng, the safe cast yields null and that null
     * is passed on to the Google projection.
     */
    override fun toScreenLocation(location: LatLng): Point? =
        googleMapProjection.toScreenLocation((location.delegate as? GoogleLatLng)?.toMapsLatLng())
}
