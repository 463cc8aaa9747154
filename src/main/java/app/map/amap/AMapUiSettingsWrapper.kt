/*
 * Adapts an AMap UiSettings to the GestureSettings interface. Five setters forward straight to the
 * UiSettings. The indoor level picker and map toolbar have no counterpart, so those setters ignore
 * the flag and only log a message.
 */
package app.map.amap

import app.map.util.Logger
import app.map.view.GestureSettings
import com.amap.api.maps2d.UiSettings

class AMapUiSettingsWrapper(private val aMapUiSettings: UiSettings) : GestureSettings {

    override fun setAllGesturesEnabled(enabled: Boolean) = aMapUiSettings.setAllGesturesEnabled(enabled)

    override fun setCompassEnabled(enabled: Boolean) = aMapUiSettings.setCompassEnabled(enabled)

    /**
     * Calls here leave the map unchanged; only the log records them.
     */
    override fun setIndoorLevelPickerEnabled(enabled: Boolean) {
        Logger.logMessage("AMap do not support IndoorLevelPicker")
    }

    override fun setMapToolbarEnabled(enabled: Boolean) {
        Logger.logMessage("AMap do not support MapToolbar")
    }

    override fun setMyLocationButtonEnabled(enabled: Boolean) = aMapUiSettings.setMyLocationButtonEnabled(enabled)

    override fun setZoomControlsEnabled(enabled: Boolean) = aMapUiSettings.setZoomControlsEnabled(enabled)

    override fun setZoomGesturesEnabled(enabled: Boolean) = aMapUiSettings.setZoomGesturesEnabled(enabled)
}
