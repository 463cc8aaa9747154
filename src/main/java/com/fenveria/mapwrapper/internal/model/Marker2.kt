package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.BitmapDescriptor2
import com.fenveria.mapwrapper.api.model.LatLng

interface Marker2 {
    fun setIcon(icon: BitmapDescriptor2)

    fun setPosition(position: LatLng)

    /**
     * Both getters are nullable, and StubMarker always returns null for them.
     */
    val icon: BitmapDescriptor2?

    val position: LatLng?
}
