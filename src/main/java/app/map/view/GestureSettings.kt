package app.map.view

/**
 * Setters return nothing, unlike UiSettings, so these calls cannot be chained.
 */
interface GestureSettings {
    fun setAllGesturesEnabled(value: Boolean)

    fun setCompassEnabled(value: Boolean)

    fun setIndoorLevelPickerEnabled(value: Boolean)

    fun setMapToolbarEnabled(value: Boolean)

    fun setMyLocationButtonEnabled(value: Boolean)

    fun setZoomControlsEnabled(value: Boolean)

    fun setZoomGesturesEnabled(value: Boolean)
}
