package app.map.view

interface UiSettings2 {
    fun isCompassEnabled(): Boolean
    fun isZoomControlsEnabled(): Boolean
    /**
     * Setters return UiSettings2, which allows calls to be chained.
     */
    fun setCompassEnabled(enabled: Boolean): UiSettings2
    fun setZoomControlsEnabled(enabled: Boolean): UiSettings2
}
