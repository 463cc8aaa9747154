package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel

/**
 * Setters discard their values and return this for chaining, so center stays null whatever
 * setCenter received.
 */
class StubCameraOptions : CircleOptionsModel {
    override fun setCenter(center: LatLng): StubCameraOptions {
        return this
    }

    override fun setFillColor(color: Int): StubCameraOptions {
        return this
    }

    override fun setRadius(radius: Double): StubCameraOptions {
        return this
    }

    override fun setStrokeWidth(width: Float): StubCameraOptions {
        return this
    }

    override val center: LatLng? = null
}
