/*
 * Exposes an AMap Marker through the wrapper's MarkerHandle; icon, snippet and removal act on the
 * marker directly.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.Marker
import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.MarkerHandle

class AMapMarker(private val aMapMarker: Marker) : MarkerHandle {

    /**
     * Read once at construction, so later moves of the marker do not show here.
     */
    override val position: LatLng? = aMapMarker.position?.let { LatLng(it.latitude, it.longitude) }

    override fun setIcon(iconDescriptor: BitmapDescriptor) {
        // An icon not backed by AMapBitmapDescriptor reaches AMap as null.
        val bitmapDescriptor = iconDescriptor.delegate as? AMapBitmapDescriptor
        aMapMarker.setIcon(bitmapDescriptor?.getBitmapDescriptor())
    }

    override var snippet: String
        get() = aMapMarker.snippet
        set(snippet) {
            aMapMarker.snippet = snippet
        }

    override fun remove() {
        aMapMarker.remove()
    }
}
