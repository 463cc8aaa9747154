/*
 * Circle options that record nothing: every setter ignores its argument and returns this same
 * instance for chaining, and center always reads null.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel

class StubCircleOptions : CircleOptionsModel {
    override fun setCenter(center: LatLng): StubCircleOptions {
        return this
    }

    override fun setFillColor(color: Int): StubCircleOptions {
        return this
    }

    override fun setRadius(radius: Double): StubCircleOptions {
        return this
    }

    override fun setStrokeWidth(width: Float): StubCircleOptions {
        return this
    }

    /**
     * Stays null even after setCenter is called.
     */
    override val center: LatLng? = null
}
