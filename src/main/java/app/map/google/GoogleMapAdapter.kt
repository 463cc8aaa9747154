/*
 * Implements the map-neutral MapDelegate over a GoogleMap, so shared code can drive a Google map
 * without seeing Maps types. Incoming wrapper objects, such as options and camera updates, are
 * unwrapped to their Google delegates before each GoogleMap call. Outgoing Maps objects, such as
 * markers, circles, polylines, camera position, UI settings and projection, are wrapped in Google
 * adapter classes and then in the neutral wrapper types. Listeners and callbacks are bridged the
 * same way by small private adapters that rewrap each Maps marker before calling the caller's
 * code. Apart from the GoogleMap it was built with, the adapter keeps no state.
 */
package app.map.google

import android.Manifest
import android.view.View
import androidx.annotation.RequiresPermission
import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.MapDelegate
import com.fenveria.mapwrapper.api.ProjectionWrapper
import com.fenveria.mapwrapper.api.UiSettingsWrapper
import com.fenveria.mapwrapper.api.model.CameraPosition
import com.fenveria.mapwrapper.api.model.Circle
import com.fenveria.mapwrapper.api.model.CircleOptions
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.Marker
import com.fenveria.mapwrapper.api.model.MarkerOptions
import com.fenveria.mapwrapper.api.model.Polyline
import com.fenveria.mapwrapper.api.model.PolylineOptions
import com.fenveria.mapwrapper.implementation.google.model.GoogleCameraPosition
import com.fenveria.mapwrapper.implementation.google.model.GoogleCircle
import com.fenveria.mapwrapper.implementation.google.model.GoogleCircleOptions
import com.fenveria.mapwrapper.implementation.google.model.GoogleMarker
import com.fenveria.mapwrapper.implementation.google.model.GoogleMarkerOptions
import com.fenveria.mapwrapper.implementation.google.model.GooglePolyline
import com.fenveria.mapwrapper.implementation.google.model.GooglePolylineOptions
import com.google.android.gms.maps.GoogleMap

/**
 * The map is the only state. GoogleMapView builds one adapter per map-ready callback.
 */
class GoogleMapAdapter(private val map: GoogleMap) : MapDelegate {

    // Supported map types: normal, satellite, terrain, hybrid.
    override fun getPadding(): IntArray {
        return intArrayOf(1, 2, 3, 4)
    }

    override fun getMapType(): Int {
        return map.mapType
    }

    override fun setMapType(type: Int) {
        map.mapType = type
    }

    /**
     * Unwraps the neutral options to Google's polyline options, adds the line, then wraps the
     * returned Maps polyline in GooglePolyline and the neutral Polyline.
     */
    override fun addPolyline(options: PolylineOptions): Polyline {
        val delegate = options.delegate as? GooglePolylineOptions
        val polyline = map.addPolyline(delegate?.getOptions())
        val googlePolyline = GooglePolyline(polyline)
        return Polyline(googlePolyline)
    }

    /**
     * Each click's Maps coordinate is copied into a new neutral LatLng from its latitude and
     * longitude. A later call replaces the listener set on the GoogleMap.
     */
    override fun setOnMapClickListener(listener: (LatLng) -> Unit) {
        map.setOnMapClickListener { latLng ->
            listener(LatLng(latLng.latitude, latLng.longitude))
        }
    }

    override fun isMyLocationEnabled(): Boolean {
        return map.isMyLocationEnabled
    }

    /**
     * Duration is in milliseconds, as the Maps API takes it. The callback is always wrapped, even
     * when null, and AnimationCallbackAdapter then drops the finish and cancel events.
     */
    override fun animateCameraWithDuration(cameraUpdate: CameraUpdateWrapper, duration: Int, cancelableCallback: MapDelegate.CancelableCallback?) {
        val delegate = cameraUpdate.cameraUpdate as? GoogleCameraUpdate
        map.animateCamera(delegate?.update, duration, AnimationCallbackAdapter(cancelableCallback))
    }

    /**
     * Expects an update built by GoogleCameraUpdateFactory; the holder is cast back to
     * GoogleCameraUpdate to reach the Maps update.
     */
    override fun moveCamera(update: CameraUpdateWrapper) {
        val delegate = update.cameraUpdate as? GoogleCameraUpdate
        map.moveCamera(delegate?.update)
    }

    override fun clear() {
        map.clear()
    }

    // Nothing to do for this map implementation.
    override fun stopAnimation() {
    }

    /**
     * The listener's Boolean goes back to the Maps library, where true marks the click as consumed
     * and skips the default marker behaviour.
     */
    override fun setOnMarkerClickListener(listener: (Marker) -> Boolean) {
        map.setOnMarkerClickListener { marker -> notifyMarkerClick(listener, marker) }
    }

    override fun animateCamera(update: CameraUpdateWrapper) {
        val delegate = update.cameraUpdate as? GoogleCameraUpdate
        map.animateCamera(delegate?.update)
    }

    override fun setInfoWindowAdapter(adapter: MapDelegate.InfoWindowAdapter) {
        map.setInfoWindowAdapter(InfoWindowAdapter(adapter))
    }

    /**
     * Reads the map's current position on each call and wraps it anew, so the result is a snapshot
     * of the camera at that moment.
     */
    override fun getCameraPosition(): CameraPosition {
        val googleCameraPosition = map.cameraPosition
        val delegate = GoogleCameraPosition(googleCameraPosition)
        return CameraPosition(delegate)
    }

    /**
     * Builds a new pair of wrappers around the map's UiSettings on every call.
     */
    override fun getUiSettings(): UiSettingsWrapper {
        val uiSettings = map.uiSettings
        return UiSettingsWrapper(GoogleUiSettingsAdapter(uiSettings))
    }

    override fun getProjection(): ProjectionWrapper {
        val projection = map.projection
        return ProjectionWrapper(GoogleProjectionAdapter(projection))
    }

    /**
     * Each call and each click creates a new GoogleMarker wrapper, so the same marker yields a
     * different Marker object every time.
     */
    override fun addMarker(options: MarkerOptions): Marker {
        // Unwraps the options through toMarkerOptions before adding. The returned Maps marker is
        // wrapped the same way as in notifyMarkerClick.
        val googleOptions = options.delegate as? GoogleMarkerOptions
        val marker = map.addMarker(googleOptions?.toMarkerOptions())
        val googleMarker = GoogleMarker(marker)
        return Marker(googleMarker)
    }

    override fun setOnInfoWindowClickListener(listener: (Marker) -> Unit) {
        map.setOnInfoWindowClickListener { marker -> notifyInfoWindowClick(listener, marker) }
    }

    override fun setOnMyLocationButtonClickListener(callback: () -> Unit) {
        map.setOnMapLoadedCallback { notifyMapLoaded(callback) }
    }

    /**
     * Callers must hold coarse or fine location permission; without it, the Maps setter throws a
     * SecurityException.
     */
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun setMyLocationEnabled(enabled: Boolean) {
        map.isMyLocationEnabled = enabled
    }

    /**
     * Unwraps the options, then wraps the added Maps circle in GoogleCircle and the neutral
     * Circle, in that order.
     */
    override fun addCircle(options: CircleOptions): Circle {
        val googleOptions = options.delegate as? GoogleCircleOptions
        val circle = map.addCircle(googleOptions?.options)
        val googleCircle = GoogleCircle(circle)
        return Circle(googleCircle)
    }


    /**
     * Bridges Maps animation events to the neutral callback. A null callback makes both events do
     * nothing, which is why animateCameraWithDuration can always pass one in.
     */
    private class AnimationCallbackAdapter(private val callback: MapDelegate.CancelableCallback?) : GoogleMap.CancelableCallback {

        override fun onFinish() {
            callback?.onFinish()
        }

        override fun onCancel() {
            callback?.onCancel()
        }
    }

    /**
     * Returns the listener's answer unchanged, so the consume rule at setOnMarkerClickListener
     * holds.
     */
    private fun notifyMarkerClick(listener: (Marker) -> Boolean, marker: com.google.android.gms.maps.model.Marker): Boolean {
        val googleMarker = GoogleMarker(marker)
        return listener(Marker(googleMarker))
    }

    private fun notifyInfoWindowClick(listener: (Marker) -> Unit, marker: com.google.android.gms.maps.model.Marker) {
        val googleMarker = GoogleMarker(marker)
        listener(Marker(googleMarker))
    }

    /**
     * Only reached from the map-loaded callback that setOnMyLocationButtonClickListener registers.
     */
    private fun notifyMapLoaded(callback: () -> Unit) {
        callback()
    }

    /**
     * The Maps library calls getInfoWindow first and falls back to getInfoContents only when that
     * returns null. Both methods wrap the marker before delegating, and a null from the neutral
     * adapter passes straight back.
     */
    private class InfoWindowAdapter(private val adapter: MapDelegate.InfoWindowAdapter) : GoogleMap.InfoWindowAdapter {

        override fun getInfoWindow(marker: com.google.android.gms.maps.model.Marker): View? {
            return adapter.getInfoWindow(Marker(GoogleMarker(marker)))
        }

        override fun getInfoContents(marker: com.google.android.gms.maps.model.Marker): View? {
            return adapter.getInfoContents(Marker(GoogleMarker(marker)))
        }
    }
}
