package com.fenveria.mapwrapper.api

import android.graphics.Point
import app.map.view.Projection2
import com.fenveria.mapwrapper.api.model.LatLng

/**
 * Converts geographic positions to screen pixels through the provider's Projection2.
 */
class ProjectionWrapper(private val projection: Projection2) {

    fun toScreenLocation(location: LatLng): Point? =
        projection.toScreenLocation(location)

}
