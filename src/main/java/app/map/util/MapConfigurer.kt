/*
 * Puts a map into a display-only state by disabling gestures and on-screen controls, then
 * installing click handlers that ignore taps.
 */
package app.map.util

import com.fenveria.mapwrapper.api.MapDelegate

object MapConfigurer {

    fun configure(map: MapDelegate) {
        val settings = map.getUiSettings()
        // If there are no UI settings, the listeners below are still installed.
        settings?.apply {
            setAllGesturesEnabled(false)
            setMyLocationButtonEnabled(false)
            setZoomControlsEnabled(false)
            setCompassEnabled(false)
            setMapToolbarEnabled(false)
            setIndoorLevelPickerEnabled(false)
        }

        map.setOnMarkerClickListener { true }
        map.setOnMapClickListener {}
    }
}
