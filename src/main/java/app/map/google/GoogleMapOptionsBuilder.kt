/*
 * Collects Google map creation options behind the UiSettings interface. GoogleMapView reads
 * googleMapOptions when a MapOptions carries this builder as nativeOptions. The setters return the
 * builder, so calls can be chained.
 */
package app.map.google

import app.map.view.UiSettings
import com.google.android.gms.maps.GoogleMapOptions

class GoogleMapOptionsBuilder : UiSettings {

    val googleMapOptions = GoogleMapOptions()

    private var liteModeEnabled = false

    override fun isCompassEnabled(): Boolean {
        return googleMapOptions.liteMode ?: false
    }

    override fun setZoomControlsEnabled(enabled: Boolean): UiSettings {
        liteModeEnabled = enabled
        return this
    }

    override fun isZoomControlsEnabled(): Boolean {
        return liteModeEnabled
    }

    override fun setCompassEnabled(enabled: Boolean): GoogleMapOptionsBuilder {
        googleMapOptions.liteMode(enabled)
        return this
    }
}
