package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.LatLng

interface CircleOptionsModel {
    fun setTilt(tilt: Double): CircleOptionsModel

    fun setZoom(zoom: Float): CircleOptionsModel

    fun setCenter(center: LatLng): CircleOptionsModel

    fun setMapType(mapType: Int): CircleOptionsModel

    /**
     * Nullable. StubCameraOptions returns null here even after setCenter.
     */
    val center: LatLng?
}
