package com.fenveria.mapwrapper.api

import app.map.MapServiceFactory

class MapOptions {
    /**
     * Null when no provider is set. The getters then return false and the setters do nothing.
     */
    val nativeOptions = MapServiceFactory.mapProvider?.createUiSettings()

    fun isLiteMode() = nativeOptions?.isZoomControlsEnabled ?: false

    fun isStaticMode() = nativeOptions?.isCompassEnabled ?: false

    fun setLiteMode(enabled: Boolean): MapOptions {
        nativeOptions?.isCompassEnabled = enabled
        return this
    }

    fun setStaticMode(enabled: Boolean): MapOptions {
        nativeOptions?.isZoomControlsEnabled = enabled
        return this
    }

}
