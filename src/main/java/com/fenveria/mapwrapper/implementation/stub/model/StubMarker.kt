/*
 * Marker options that keep nothing: icon and position always read null, and their setters discard
 * whatever value they are given.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel

class StubMarker : MarkerOptionsModel {
    override var icon: BitmapDescriptor?
        get() = null
        set(icon) {

        }

    override var position: LatLng?
        get() = null
        set(position) {

        }
}
