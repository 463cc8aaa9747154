/*
 * Converts a LatLng to a screen Point, and null is allowed as the result.
 */
package app.map.view

import android.graphics.Point

import com.fenveria.mapwrapper.api.model.LatLng

interface Projection {
    fun toScreenLocation(latLng: LatLng): Point?
}
