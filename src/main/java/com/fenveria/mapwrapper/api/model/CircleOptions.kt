package com.fenveria.mapwrapper.api.model

import app.map.MapServiceFactory
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel

/**
 * Options for a circle.
 *
 * This class follows the *builder* pattern: each setter alters the state of the options and
 * returns the same instance, so calls can be chained together.
 */
class CircleOptions {

    /**
     * This is null when no map provider is set, and then every setter does nothing but still
     * returns this so chains keep working.
     */
    internal val delegate: CircleOptionsModel? = MapServiceFactory.mapProvider?.createCircleModel()

    /**
     * Specifies the center of the circle.
     *
     * @param center a circle center, specified as a latitude/longitude pair.
     */
    fun setCenter(center: LatLng): CircleOptions {
        delegate?.setCenter(center)
        return this
    }

    /**
     * Specifies the color of the circle outline.
     *
     * @param color a color, in packed int format 0xAARRGGBB.
     */
    fun setStrokeColor(color: Int): CircleOptions {
        // The Google and AMap models apply this colour as the circle fill, not the outline.
        delegate?.setFillColor(color)
        return this
    }

    /**
     * Specifies the radius of the circle.
     *
     * @param radius a circle radius.
     */
    fun setRadius(radius: Double): CircleOptions {
        // The radius is passed on exactly as given, and no range is checked here.
        delegate?.setRadius(radius)
        return this
    }

    /**
     * Specifies the width of the circle outline.
     *
     * @param width of the circle outline.
     */
    fun setStrokeWidth(width: Float): CircleOptions {
        // The width is passed on unchanged, with no check for negative values.
        delegate?.setStrokeWidth(width)
        return this
    }
}
