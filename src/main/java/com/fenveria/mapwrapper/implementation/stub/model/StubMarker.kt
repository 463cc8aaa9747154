package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.api.model.BitmapDescriptor2
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.Marker2

/**
 * Setters discard their input, so icon and position always read back as null.
 */
class StubMarker : Marker2 {
    override fun setIcon(icon: BitmapDescriptor2) {

    }

    override fun setPosition(position: LatLng) {

    }

    override val icon: BitmapDescriptor2? = null

    override val position: LatLng? = null
}
