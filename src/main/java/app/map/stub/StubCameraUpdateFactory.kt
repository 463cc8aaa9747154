/*
 * Answers every camera update request with a CameraUpdateWrapper around a new NoOpComponent and
 * ignores the bounds, positions, zoom and padding it is given. Callers therefore always get a
 * non-null update, which the stub map's camera methods then discard.
 */
package app.map.stub

import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.CameraPosition
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds
import app.map.view.CameraUpdateFactory

internal class StubCameraUpdateFactory : CameraUpdateFactory {
    /**
     * Width, height and padding are not checked; a zero or negative size yields the same empty
     * update.
     */
    override fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdateWrapper {
        return CameraUpdateWrapper(NoOpComponent())
    }

    override fun newLatLngBoundsPadding(bounds: LatLngBounds, padding: Int): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun newLatLng(latLng: LatLng): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun zoomOut(): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())
}
