package com.fenveria.mapwrapper.api.model

import com.fenveria.mapwrapper.internal.model.MarkerHandle

class Marker(private val marker: MarkerHandle) {

    // Position taken when the wrapper is created; null unless both coordinates are present
    private val position: LatLng? = marker
        .position
        ?.takeIf { it.latitude != null && it.longitude != null }

    fun remove() {
        marker.remove()
    }

    /**
     * Returns the value captured at construction, not a fresh read from the marker.
     */
    fun getPosition(): LatLng? {
        return position
    }

    fun setIcon(iconDescriptor: BitmapDescriptor) {
        marker.setIcon(iconDescriptor)
    }

    /**
     * Snippet reads and writes go straight to the marker, with no local copy.
     */
    var snippet: String
        get() = marker.snippet
        set(snippet) {
            marker.snippet = snippet
        }
}
