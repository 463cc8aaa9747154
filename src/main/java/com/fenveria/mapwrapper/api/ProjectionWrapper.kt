package com.fenveria.mapwrapper.api

import android.graphics.Point
import app.map.view.Projection
import com.fenveria.mapwrapper.api.model.LatLng

/**
 * Converts geographic positions to screen pixels through the provider's Projection.
 */
class ProjectionWrapper(private val projection: Projection) {

    fun toScreenLocation(location: LatLng): Point? =
        projection.toScreenLocation(location)

}
