/*
 * Marker options whose position and icon live only in a model created by the provider; with no
 * provider, sets are dropped and gets return null.
 */
package com.fenveria.mapwrapper.api.model

import app.map.MapServiceFactory
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel

class MarkerOptions {

    internal val delegate: MarkerOptionsModel? = MapServiceFactory.mapProvider?.createMarkerModel()

    var position: LatLng?
        set(position) {
            delegate?.position = position
        }
        get() = delegate?.position

    var icon: BitmapDescriptor?
        set(icon) {
            delegate?.icon = icon
        }
        get() = delegate?.icon
}
