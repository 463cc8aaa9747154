/*
 * A UiSettings that reports the compass and the zoom controls as disabled and ignores any change
 * to them.
 */
package app.map.stub

import app.map.view.UiSettings

internal class StubUiSettings : UiSettings {
    override fun isZoomControlsEnabled(): Boolean = false

    override fun isCompassEnabled(): Boolean = false

    /**
     * Returns this so calls can be chained, but the flag is not stored, so the getters stay false.
     */
    override fun setCompassEnabled(enable: Boolean): StubUiSettings = this

    override fun setZoomControlsEnabled(enable: Boolean): StubUiSettings = this
}
