/*
 * Polyline settings whose setters, addPoints and setPoints included, return the options object so
 * calls can be chained, alongside getters for color, width and points, where points may be null.
 */
package com.fenveria.mapwrapper.internal.model

import androidx.annotation.ColorInt
import com.fenveria.mapwrapper.api.model.LatLng

interface PolylineOptionsModel {
    fun addPoints(points: Iterable<LatLng>): PolylineOptionsModel

    fun setPoints(points: Iterable<LatLng>): PolylineOptionsModel

    fun getColor(): Int

    fun getPoints(): Iterable<LatLng>?

    fun getWidth(): Float

    fun setColor(@ColorInt color: Int): PolylineOptionsModel

    fun setGeodesic(geodesic: Boolean): PolylineOptionsModel

    fun setWidth(width: Float): PolylineOptionsModel
}
