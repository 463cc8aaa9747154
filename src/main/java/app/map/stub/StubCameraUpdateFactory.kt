package app.map.stub

import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.CameraPosition2
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds2
import app.map.view.CameraUpdateFactory2

/**
 * Every method ignores its arguments and wraps a new NoOpComponent, so bounds, padding and zoom
 * are never checked.
 */
internal class StubCameraUpdateFactory : CameraUpdateFactory2 {
    override fun newLatLngBounds(bounds: LatLngBounds2, width: Int, height: Int, padding: Int): CameraUpdateWrapper {
        return CameraUpdateWrapper(NoOpComponent())
    }

    override fun newLatLngBoundsPadding(bounds: LatLngBounds2, padding: Int): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun newLatLng(latLng: LatLng): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun newCameraPosition(cameraPosition: CameraPosition2): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())

    override fun zoomOut(): CameraUpdateWrapper =
        CameraUpdateWrapper(NoOpComponent())
}
