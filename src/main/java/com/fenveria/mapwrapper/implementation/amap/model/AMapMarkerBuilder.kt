/*
 * Stores a marker's icon and position as wrapper types and turns them into a new AMap
 * MarkerOptions only when buildMarkerOptions runs, so the setters can be called in any order.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.MarkerOptions
import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel

class AMapMarkerBuilder : MarkerOptionsModel {

    private var positionValue: LatLng? = null
    private var iconValue: BitmapDescriptor? = null

    override var icon: BitmapDescriptor?
        get() = iconValue
        set(icon) {
            this.iconValue = icon
        }

    override var position: LatLng?
        get() = positionValue
        set(position) {
            this.positionValue = position
        }

    fun buildMarkerOptions(): MarkerOptions {
        val markerOptions = MarkerOptions()
        // Runs only when an icon is set; an icon with another delegate type goes to AMap as null.
        this.icon?.apply {
            val bitmapDescriptor = this.delegate as? AMapBitmapDescriptor
            markerOptions.icon(bitmapDescriptor?.getBitmapDescriptor())
        }

        this@AMapMarkerBuilder.position?.apply {
            val longitude = this.longitude
            val latitude = this.latitude
            // Position is set only when both coordinates are non-null; otherwise the options carry
            // no position.
            if (longitude != null && latitude != null) {
                markerOptions.position(com.amap.api.maps2d.model.LatLng(latitude, longitude))
            }
        }
        return markerOptions!!
    }

}
