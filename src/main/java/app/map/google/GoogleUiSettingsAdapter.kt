/*
 * Forwards each gesture and control toggle of the app's GestureSettings to the wrapped Google
 * UiSettings, one Google setter per call. It keeps no state of its own, so reading the values back
 * has to go to the Google settings.
 */
package app.map.google

import app.map.view.GestureSettings
import com.google.android.gms.maps.UiSettings

internal class GoogleUiSettingsAdapter(
    private val googleMapUiSettings: UiSettings,
) : GestureSettings {
    /**
     * Switches every gesture type at once on the Google side. A later call to one of the single
     * setters below, such as setZoomGesturesEnabled, overrides just that gesture.
     */
    override fun setAllGesturesEnabled(enabled: Boolean) {
        googleMapUiSettings.setAllGesturesEnabled(enabled)
    }

    override fun setCompassEnabled(enabled: Boolean) {
        googleMapUiSettings.isCompassEnabled = enabled
    }

    override fun setIndoorLevelPickerEnabled(enabled: Boolean) {
        googleMapUiSettings.isIndoorLevelPickerEnabled = enabled
    }

    override fun setMapToolbarEnabled(enabled: Boolean) {
        googleMapUiSettings.isMapToolbarEnabled = enabled
    }

    override fun setMyLocationButtonEnabled(enabled: Boolean) {
        googleMapUiSettings.isMyLocationButtonEnabled = enabled
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
        googleMapUiSettings.isZoomControlsEnabled = enabled
    }

    override fun setZoomGesturesEnabled(enabled: Boolean) {
        googleMapUiSettings.isZoomGesturesEnabled = enabled
    }
}
