/*
 * Collects circle settings directly in a Google CircleOptions, which is exposed through options
 * for the code that adds the circle. Each setter writes through to it and returns this so calls
 * can be chained.
 */
package com.fenveria.mapwrapper.implementation.google.model

import app.map.util.LatLngConverter
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel
import com.google.android.gms.maps.model.CircleOptions

class GoogleCircleOptions : CircleOptionsModel {

    val options: CircleOptions = CircleOptions()

    /**
     * Converts the stored Google center back into the wrapper type on every read, with no caching.
     */
    override val center: LatLng? get() {
        return LatLngConverter.fromGoogleLatLng(options.center)
    }

    override fun setCenter(center: LatLng): GoogleCircleOptions {
        // A center whose delegate is not a GoogleLatLng is passed on as null.
        options.center((center.delegate as? GoogleLatLng)?.toMapsLatLng())
        return this
    }

    override fun setStrokeWidth(width: Float): GoogleCircleOptions {
        options.strokeWidth(width)
        return this
    }

    override fun setRadius(radius: Double): GoogleCircleOptions {
        options.radius(radius)
        return this
    }

    override fun setFillColor(color: Int): GoogleCircleOptions {
        options.fillColor(color)
        return this
    }
}
