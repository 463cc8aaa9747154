/*
 * Chainable setter for two map mode flags, stored in the ui settings object that the provider
 * returns at construction. Without a provider, both setters do nothing and both flags read false.
 */
package com.fenveria.mapwrapper.api

import app.map.MapServiceFactory

class MapOptions {
    val nativeOptions = MapServiceFactory.mapProvider?.getUiSettings()

    val isLiteMode: Boolean
        get() = nativeOptions?.isCompassEnabled() ?: false

    val isStaticMode: Boolean
        get() = nativeOptions?.isZoomControlsEnabled() ?: false

    fun setLiteMode(enabled: Boolean): MapOptions {
        nativeOptions?.setCompassEnabled(enabled)
        return this
    }

    fun setStaticMode(enabled: Boolean): MapOptions {
        nativeOptions?.setZoomControlsEnabled(enabled)
        return this
    }

}
