/*
 * Keeps two views of a polyline in step: the AMap PolylineOptions that build returns, and
 * wrapper-side copies of points, width and color for the getters. Every setter updates both,
 * except geodesic, which lives only in the options. build hands out the live options object, so
 * setters called afterwards still change it.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import androidx.annotation.ColorInt

import com.amap.api.maps2d.model.PolylineOptions
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.PolylineOptionsModel

class AMapPolylineBuilder : PolylineOptionsModel {

    private var polylineOptions: PolylineOptions?
    private var pointsValue: Iterable<LatLng>? = null
    private var widthValue: Float = 0f

    @ColorInt
    private var colorValue: Int = 0

    init {
        polylineOptions = PolylineOptions()
    }

    override fun getColor(): Int = colorValue
    override fun getPoints(): Iterable<LatLng>? = pointsValue
    override fun getWidth(): Float = widthValue

    /**
     * Appends these points to points already present.
     */
    override fun addPoints(points: Iterable<LatLng>): AMapPolylineBuilder {
        // The options receive only points backed by AMapLatLng, but pointsValue keeps every point,
        // so the two counts can differ.
        polylineOptions?.addAll(points.toAMapLatLngs())

        this.pointsValue = pointsValue?.plus(points) ?: points

        return this
    }

    override fun setPoints(points: Iterable<LatLng>): AMapPolylineBuilder {

        polylineOptions?.let {
            // A new PolylineOptions drops the old points and carries over color, width and
            // geodesic; options already returned by build keep their old points.
            polylineOptions = PolylineOptions()
                    .color(it.color)
                    .width(it.width)
                    .geodesic(it.isGeodesic)
                    .addAll(points.toAMapLatLngs())
        }
        this.pointsValue = points

        return this
    }

    override fun setColor(@ColorInt color: Int): AMapPolylineBuilder {

        polylineOptions?.color(color)
        colorValue = color

        return this
    }

    override fun setWidth(width: Float): AMapPolylineBuilder {

        polylineOptions?.width(width)
        widthValue = width

        return this
    }

    override fun setGeodesic(geodesic: Boolean): AMapPolylineBuilder {

        polylineOptions?.geodesic(geodesic)

        return this
    }

    fun build(): PolylineOptions? {
        return polylineOptions
    }

    private fun Iterable<LatLng>.toAMapLatLngs(): Iterable<com.amap.api.maps2d.model.LatLng> {
        return this.map {
            (it.delegate as? AMapLatLng)?.toLatLng()
        }.filterNotNull()
    }
}
