/*
 * Controls one marker: set its icon, read or write its snippet, read its nullable position, or
 * remove it.
 */
package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.api.model.LatLng

interface MarkerHandle {
    fun setIcon(icon: BitmapDescriptor)

    val position: LatLng?

    var snippet: String

    fun remove()
}
