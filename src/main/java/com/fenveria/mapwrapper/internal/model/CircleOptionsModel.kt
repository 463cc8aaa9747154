/*
 * Circle options a map provider implements for the api CircleOptions to forward to; every setter
 * returns a model, so calls can be chained.
 */
package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.LatLng

interface CircleOptionsModel {
    fun setRadius(radius: Double): CircleOptionsModel

    fun setStrokeWidth(width: Float): CircleOptionsModel

    fun setCenter(center: LatLng): CircleOptionsModel

    fun setFillColor(color: Int): CircleOptionsModel

    /**
     * Nullable. StubCircleOptions returns null here even after setCenter.
     */
    val center: LatLng?
}
