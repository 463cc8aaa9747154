/*
 * Declares how a provider builds camera updates, each wrapped in a CameraUpdateWrapper. Every
 * method except zoomOut may return null, so callers have to handle a missing update before
 * applying it.
 */
package app.map.view

import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.CameraPosition
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds

interface CameraUpdateFactory {
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdateWrapper?
    /**
     * Unlike newLatLngBounds, no viewport width or height is passed in.
     */
    fun newLatLngBoundsPadding(bounds: LatLngBounds, padding: Int): CameraUpdateWrapper?
    fun newLatLng(latLng: LatLng): CameraUpdateWrapper?
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper?
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdateWrapper?
    fun zoomOut(): CameraUpdateWrapper
}
