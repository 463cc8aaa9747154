/*
 * Marker settings holding a nullable icon and a nullable position, both readable and writable.
 */
package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.api.model.LatLng

interface MarkerOptionsModel {
    var icon: BitmapDescriptor?

    var position: LatLng?
}
