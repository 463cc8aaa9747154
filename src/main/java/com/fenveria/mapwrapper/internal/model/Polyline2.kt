package com.fenveria.mapwrapper.internal.model

import androidx.annotation.ColorInt
import com.fenveria.mapwrapper.api.model.LatLng

/**
 * Mutators return the polyline for chaining. points may be null, which StubPolyline always
 * returns.
 */
interface Polyline2 {
    fun addPoints(points: Iterable<LatLng>): Polyline2

    fun setPoints(points: Iterable<LatLng>): Polyline2

    fun getColor(): Int

    fun getPoints(): Iterable<LatLng>?

    fun getWidth(): Float

    fun setColor(@ColorInt color: Int): Polyline2

    fun setGeodesic(geodesic: Boolean): Polyline2

    fun setWidth(width: Float): Polyline2
}
