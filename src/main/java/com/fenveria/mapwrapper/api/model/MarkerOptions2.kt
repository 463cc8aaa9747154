package com.fenveria.mapwrapper.api.model

import app.map.MapServiceFactory
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel

class MarkerOptions2 {

    /**
     * This is null without a map provider, and then setters do nothing and getters return null.
     * These setters return Unit, so calls cannot be chained.
     */
    internal val delegate: MarkerOptionsModel? = MapServiceFactory.mapProvider?.createPolylineModel()

    fun setPosition(position: LatLng?) {
        delegate?.setPosition(position)
    }

    fun setIcon(icon: BitmapDescriptor2?) {
        delegate?.setIcon(icon)
    }

    fun getPosition(): LatLng? {
        return delegate?.getPosition()
    }

    fun getIcon(): BitmapDescriptor2? {
        return delegate?.getIcon()
    }
}
