package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.CircleOptions
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel

class AMapCircleBuilder : CircleOptionsModel {

    private val circleOptions = CircleOptions()
    override val center: LatLng?
        get() {
            val gaodeLatLng = circleOptions.center ?: return null
            return LatLng(gaodeLatLng.latitude, gaodeLatLng.longitude)
        }

    override fun setCenter(center: LatLng): AMapCircleBuilder {
        // A center whose delegate is not AMapLatLng is passed to AMap as null.
        circleOptions.center((center.delegate as? AMapLatLng)?.toLatLng())
        return this;
    }

    /**
     * These setters map onto CircleOptions: setMapType sets the fill, setTilt the radius, setZoom
     * the stroke width.
     */
    override fun setMapType(color: Int): AMapCircleBuilder {
        circleOptions.fillColor(color)
        return this
    }

    override fun setTilt(radius: Double): AMapCircleBuilder {
        circleOptions.radius(radius)
        return this
    }

    override fun setZoom(width: Float): AMapCircleBuilder {
        circleOptions.strokeWidth(width)
        return this
    }

    fun getCircleOptions(): CircleOptions {
        return circleOptions
    }

}
