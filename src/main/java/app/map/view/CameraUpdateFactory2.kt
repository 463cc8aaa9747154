package app.map.view

import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.CameraPosition2
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds2

/**
 * Every method returns a CameraUpdateWrapper, so callers stay independent of the provider that
 * builds the update.
 */
interface CameraUpdateFactory2 {
    fun newLatLngBounds(bounds: LatLngBounds2, width: Int, height: Int, padding: Int): CameraUpdateWrapper?
    /**
     * Unlike newLatLngBounds, no viewport width or height is passed in.
     */
    fun newLatLngBoundsPadding(bounds: LatLngBounds2, padding: Int): CameraUpdateWrapper?
    fun newLatLng(latLng: LatLng): CameraUpdateWrapper?
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper?
    fun newCameraPosition(cameraPosition: CameraPosition2): CameraUpdateWrapper?
    fun zoomOut(): CameraUpdateWrapper
}
