/*
 * Maps a wrapper LatLng to a screen point through the native projection. A LatLng whose delegate
 * is not an AMapLatLng reaches it as null.
 */
package app.map.amap

import android.graphics.Point
import com.amap.api.maps2d.Projection
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.implementation.amap.model.AMapLatLng

class AMapProjection(private val aMapProjection: Projection) : app.map.view.Projection {
    override fun toScreenLocation(location: LatLng): Point {
        return aMapProjection.toScreenLocation((location.delegate as? AMapLatLng)?.toLatLng())
    }
}
