/*
 * Wraps a Google Maps Marker and forwards icon changes, snippet access and removal to it.
 */
package com.fenveria.mapwrapper.implementation.google.model

import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.MarkerHandle
import com.google.android.gms.maps.model.Marker

class GoogleMarker(private val marker: Marker) : MarkerHandle {

    /**
     * Computed once at construction, so this value does not follow later moves of the marker.
     */
    override val position =
        if (marker.position == null) null else LatLng(marker.position.latitude, marker.position.longitude)

    override fun setIcon(iconDescriptor: BitmapDescriptor) {
        marker.setIcon(((iconDescriptor.delegate as? GoogleBitmapDescriptor))?.descriptor)
    }

    /**
     * A null snippet on the marker reads as an empty string.
     */
    override var snippet: String
        get() = marker.snippet ?: ""
        set(value) { marker.snippet = value }

    override fun remove() {
        marker.remove()
    }
}
