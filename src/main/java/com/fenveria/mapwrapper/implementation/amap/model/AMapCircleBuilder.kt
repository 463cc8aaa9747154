/*
 * Collects circle settings on one AMap CircleOptions and hands that same object out through
 * getCircleOptions, so setter calls made later still change it. The center goes in as the
 * wrapper's LatLng and is read back as a new LatLng.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.CircleOptions
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel

class AMapCircleBuilder : CircleOptionsModel {

    private val circleOptions = CircleOptions()
    override val center: LatLng?
        get() {
            // Returns null when the options hold no center.
            val gaodeLatLng = circleOptions.center ?: return null
            return LatLng(gaodeLatLng.latitude, gaodeLatLng.longitude)
        }

    override fun setCenter(center: LatLng): AMapCircleBuilder {
        // A point whose delegate is not an AMapLatLng sets a null center.
        circleOptions.center((center.delegate as? AMapLatLng)?.toLatLng())
        return this;
    }

    /**
     * Each setter sets the CircleOptions field of its name: fillColor, radius or
     * strokeWidth.
     */
    override fun setFillColor(color: Int): AMapCircleBuilder {
        circleOptions.fillColor(color)
        return this
    }

    override fun setRadius(radius: Double): AMapCircleBuilder {
        circleOptions.radius(radius)
        return this
    }

    override fun setStrokeWidth(width: Float): AMapCircleBuilder {
        circleOptions.strokeWidth(width)
        return this
    }

    fun getCircleOptions(): CircleOptions {
        return circleOptions
    }

}
