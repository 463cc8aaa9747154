/*
 * Polyline options that record nothing: every setter, addPoints and setPoints included, returns
 * this same instance unchanged, while the getters report color 0, width 0 and null points.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import androidx.annotation.ColorInt
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.PolylineOptionsModel

class StubPolyline : PolylineOptionsModel {
    override fun addPoints(points: Iterable<LatLng>): StubPolyline {
        return this
    }

    override fun setPoints(points: Iterable<LatLng>): StubPolyline {
        return this
    }

    override fun getColor(): Int = 0
    /**
     * Returns null, not an empty iterable, even after addPoints or setPoints, so callers must
     * handle null.
     */
    override fun getPoints(): Iterable<LatLng>? = null
    override fun getWidth(): Float = 0f

    override fun setColor(@ColorInt color: Int): StubPolyline {
        return this
    }

    override fun setGeodesic(geodesic: Boolean): StubPolyline {
        return this
    }

    override fun setWidth(width: Float): StubPolyline {
        return this
    }
}
