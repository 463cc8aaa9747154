/*
 * Holds the marker's position and icon as wrapper types. Each toMarkerOptions call builds a new
 * Google MarkerOptions from them.
 */
package com.fenveria.mapwrapper.implementation.google.model

import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMarkerOptions : MarkerOptionsModel {
    override var position: LatLng? = null
    override var icon: BitmapDescriptor? = null

    fun toMarkerOptions(): MarkerOptions {
        val options = MarkerOptions()
        icon?.let {
            // An icon whose delegate is not a GoogleBitmapDescriptor is passed on as null.
            options.icon((it.delegate as? GoogleBitmapDescriptor)?.descriptor)
        }
        // If position is unset, this check fails and the options carry no position.
        if (position?.latitude != null && position?.longitude != null) {
            options.position(com.google.android.gms.maps.model.LatLng(
                position?.latitude!!,
                position?.longitude!!
            ))
        }
        return options
    }


}
