/*
 * Chainable polyline options. Each setter forwards to a model created by the provider and returns
 * this; with no provider, the setters do nothing.
 */
package com.fenveria.mapwrapper.api.model

import androidx.annotation.ColorInt
import app.map.MapServiceFactory
import com.fenveria.mapwrapper.internal.model.PolylineOptionsModel

class PolylineOptions {

    internal val delegate: PolylineOptionsModel? = MapServiceFactory.mapProvider?.createPolylineModel()

    fun setPoints(points: Iterable<LatLng>): PolylineOptions {
        delegate?.setPoints(points)
        return this
    }

    fun addPoints(points: Iterable<LatLng>): PolylineOptions {
        delegate?.addPoints(points)
        return this
    }

    fun setColor(@ColorInt color: Int): PolylineOptions {
        delegate?.setColor(color)
        return this
    }

    fun setWidth(width: Float): PolylineOptions {
        delegate?.setWidth(width)
        return this
    }

    fun setGeodesic(geodesic: Boolean): PolylineOptions {
        delegate?.setGeodesic(geodesic)
        return this
    }

    /**
     * The getters fall back to 0, 0f or null when there is no model, so a zero color or width may
     * just mean there was no provider.
     */
    val color: Int
        get() = delegate?.getColor() ?: 0

    val points: Iterable<LatLng>?
        get() = delegate?.getPoints()

    val width: Float
        get() = delegate?.getWidth() ?: 0f
}
