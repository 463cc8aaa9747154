/*
 * Stands in for a real map. Each MapDelegate call either does nothing or returns a fixed answer:
 * null for markers, shapes, camera position, UI settings and projection, 0 for map type, and false
 * for my-location. StubMapFragment and StubMapView hand it out as the ready map, so callers have
 * to cope with these null results.
 */
package app.map.stub

import android.Manifest
import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.MapDelegate
import com.fenveria.mapwrapper.api.model.CameraPosition
import com.fenveria.mapwrapper.api.model.Circle
import com.fenveria.mapwrapper.api.model.CircleOptions
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.Marker
import com.fenveria.mapwrapper.api.model.MarkerOptions
import com.fenveria.mapwrapper.api.model.Polyline
import com.fenveria.mapwrapper.api.model.PolylineOptions
import com.fenveria.mapwrapper.api.ProjectionWrapper
import com.fenveria.mapwrapper.api.UiSettingsWrapper
import androidx.annotation.RequiresPermission

internal class StubMap : MapDelegate {
    /**
     * Callers get null rather than a Marker, so any code that keeps the result has to handle the
     * missing object.
     */
    override fun addMarker(options: MarkerOptions): Marker? = null

    override fun addCircle(options: CircleOptions): Circle? = null

    override fun addPolyline(options: PolylineOptions): Polyline? = null

    override fun moveCamera(cameraUpdate: CameraUpdateWrapper) {}

    override fun animateCamera(cameraUpdate: CameraUpdateWrapper) {}

    override fun animateCameraWithDuration(update: CameraUpdateWrapper, duration: Int, callback: MapDelegate.CancelableCallback?) {}

    override fun stopAnimation() {}

    override fun setOnMapClickListener(listener: (LatLng) -> Unit) {}

    override fun setMapType(mapType: Int) {}

    override fun getCameraPosition(): CameraPosition? = null

    /**
     * Returns 0 whatever setMapType was given, because the type is never stored.
     */
    override fun getMapType(): Int = 0

    /**
     * Returns a one-element array holding 0, whatever number of padding values a caller reads from
     * it.
     */
    override fun getPadding(): IntArray {
        return intArrayOf(0)
    }

    /**
     * The annotation still makes lint ask for a location permission at call sites, even though the
     * body does nothing.
     */
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun setMyLocationEnabled(isMyLocationEnabled: Boolean) {}

    override fun isMyLocationEnabled(): Boolean = false

    override fun getUiSettings(): UiSettingsWrapper? = null

    override fun setOnInfoWindowClickListener(listener: (Marker) -> Unit) {}

    override fun setOnMarkerClickListener(listener: (Marker) -> Boolean) {}

    override fun setInfoWindowAdapter(adapter: MapDelegate.InfoWindowAdapter) {

    }

    override fun clear() {

    }

    /**
     * Unlike the other listener setters, this one runs the callback at once, on the calling
     * thread, instead of storing it.
     */
    override fun setOnMyLocationButtonClickListener(callback: () -> Unit) {
        callback()
    }

    override fun getProjection(): ProjectionWrapper? = null
}
