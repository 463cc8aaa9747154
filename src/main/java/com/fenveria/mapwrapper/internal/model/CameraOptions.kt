package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.LatLng

interface CameraOptions {
    fun setTilt(tilt: Double): CameraOptions

    fun setZoom(zoom: Float): CameraOptions

    fun setCenter(center: LatLng): CameraOptions

    fun setMapType(mapType: Int): CameraOptions

    /**
     * Nullable. StubCameraOptions returns null here even after setCenter.
     */
    val center: LatLng?
}
