/*
 * Receives the MapDelegate once a MapView or MapFragment map is ready.
 */
package com.fenveria.mapwrapper.api

interface OnMapReadyCallback {
    fun onMapReady(map: MapDelegate)

}
