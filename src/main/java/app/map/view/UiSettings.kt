package app.map.view

interface UiSettings {
    fun isCompassEnabled(): Boolean
    fun isZoomControlsEnabled(): Boolean
    /**
     * Setters return UiSettings, which allows calls to be chained.
     */
    fun setCompassEnabled(enabled: Boolean): UiSettings
    fun setZoomControlsEnabled(enabled: Boolean): UiSettings
}
