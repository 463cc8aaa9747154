package app.map.google

import app.map.view.CameraUpdateFactory2
import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.CameraPosition2
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds2
import com.fenveria.mapwrapper.implementation.google.model.GoogleCameraPosition
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLngBounds
import com.google.android.gms.maps.CameraUpdateFactory

/**
 * Each method returns null when the wrapped value is not a Google delegate or converts to null, so
 * callers must handle a null update.
 */
class GoogleCameraUpdateFactory : CameraUpdateFactory2 {

    override fun newLatLngBounds(bounds: LatLngBounds2, width: Int, height: Int, padding: Int): CameraUpdateWrapper? {
        val delegate = bounds.delegate
        if (delegate is GoogleLatLngBounds) {
            val googleLatLngBounds = delegate.toMapsLatLngBounds()
            if (googleLatLngBounds != null) {
                // Width and height give the target size in pixels, so this variant can be used
                // before the map has been laid out.
                val update = CameraUpdateFactory.newLatLngBounds(googleLatLngBounds, width, height, padding)
                val googleCameraUpdate = GoogleCameraUpdate(update)
                return CameraUpdateWrapper(googleCameraUpdate)
            }
        }
        return null
    }

    override fun newLatLngBoundsPadding(bounds: LatLngBounds2, padding: Int): CameraUpdateWrapper? {
        val delegate = bounds.delegate
        if (delegate is GoogleLatLngBounds) {
            val googleLatLngBounds = delegate.toMapsLatLngBounds()
            if (googleLatLngBounds != null) {
                // This variant uses the map's own size, so the map must already be laid out when
                // the update is built.
                val update = CameraUpdateFactory.newLatLngBounds(googleLatLngBounds, padding)
                val googleCameraUpdate = GoogleCameraUpdate(update)
                return CameraUpdateWrapper(googleCameraUpdate)
            }
        }
        return null
    }

    override fun newLatLng(latLng: LatLng): CameraUpdateWrapper? {
        val delegate = latLng.delegate
        if (delegate is GoogleLatLng) {
            val googleLatLng = delegate.toMapsLatLng()
            if (googleLatLng != null) {
                val update = CameraUpdateFactory.newLatLng(googleLatLng)
                val cameraUpdate = GoogleCameraUpdate(update)
                return CameraUpdateWrapper(cameraUpdate)
            }
        }
        return null
    }

    override fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper? {
        val delegate = latLng.delegate
        if (delegate is GoogleLatLng) {
            val googleLatLng = delegate.toMapsLatLng()
            if (googleLatLng != null) {
                val update = CameraUpdateFactory.newLatLngZoom(googleLatLng, zoom)
                val cameraUpdate = GoogleCameraUpdate(update)
                return CameraUpdateWrapper(cameraUpdate)
            }
        }
        return null
    }

    /**
     * Never returns null, because zooming out needs no delegate conversion.
     */
    override fun zoomOut(): CameraUpdateWrapper {
        val update = CameraUpdateFactory.zoomOut()
        val cameraUpdate = GoogleCameraUpdate(update)
        return CameraUpdateWrapper(cameraUpdate)
    }

    /**
     * The delegate must be a GoogleCameraPosition whose position is non-null; anything else yields
     * null.
     */
    override fun newCameraPosition(cameraPosition: CameraPosition2): CameraUpdateWrapper? {
        val delegate = cameraPosition.delegate
        if (delegate is GoogleCameraPosition) {
            val position = delegate.position
            if (position != null) {
                val update = CameraUpdateFactory.newCameraPosition(position)
                val cameraUpdate = GoogleCameraUpdate(update)
                return CameraUpdateWrapper(cameraUpdate)
            }
        }
        return null
    }
}
