/*
 * Holds the native AMapOptions that AMapContainerView passes to its MapView. It keeps the
 * zoom-control and compass flags, both false at first, in its own fields. The setters return this
 * so calls can be chained.
 */
package app.map.amap

import app.map.view.UiSettings
import com.amap.api.maps2d.AMapOptions

class AMapOptionsHolder : UiSettings {

    private var zoomControlsEnabled: Boolean = false
    private var compassEnabled: Boolean = false

    override fun isZoomControlsEnabled(): Boolean {
        return zoomControlsEnabled
    }

    override fun setZoomControlsEnabled(zoomControlsEnabled: Boolean): UiSettings {
        this.zoomControlsEnabled = zoomControlsEnabled
        return this
    }

    override fun isCompassEnabled(): Boolean {
        return compassEnabled
    }

    override fun setCompassEnabled(compassEnabled: Boolean): AMapOptionsHolder {
        this.compassEnabled = compassEnabled
        return this
    }

    /**
     * A single AMapOptions instance is created per holder and read by AMapContainerView's options
     * constructor.
     */
    val mapOptions = AMapOptions()
}
