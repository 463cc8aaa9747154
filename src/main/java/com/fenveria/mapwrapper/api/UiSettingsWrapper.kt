/*
 * Thin forwarder from SDK callers to the provider's GestureSettings. It keeps no state and has no
 * getters, so each setter passes its flag straight through.
 */
package com.fenveria.mapwrapper.api

import app.map.view.GestureSettings

class UiSettingsWrapper(private val uiSettings: GestureSettings) {
    /**
     * Turns every gesture on or off in one call, as the provider defines them.
     */
    fun setAllGesturesEnabled(enable: Boolean) {
        uiSettings.setAllGesturesEnabled(enable)
    }

    fun setCompassEnabled(enable: Boolean) {
        uiSettings.setCompassEnabled(enable)
    }

    fun setIndoorLevelPickerEnabled(enable: Boolean) {
        uiSettings.setIndoorLevelPickerEnabled(enable)
    }

    fun setMapToolbarEnabled(enable: Boolean) {
        uiSettings.setMapToolbarEnabled(enable)
    }

    fun setMyLocationButtonEnabled(enable: Boolean) {
        uiSettings.setMyLocationButtonEnabled(enable)
    }

    fun setZoomControlsEnabled(enable: Boolean) {
        uiSettings.setZoomControlsEnabled(enable)
    }

    fun setZoomGesturesEnabled(enable: Boolean) {
        uiSettings.setZoomGesturesEnabled(enable)
    }
}
