/*
 * Provider-neutral contract for a ready map, handed to OnMapReadyCallback.onMapReady. Camera
 * changes take CameraUpdateWrapper values built by CameraUpdateFactory. Markers, polylines and
 * circles are added from option objects and come back as handles. Click listeners are Kotlin
 * lambdas, while the info window adapter and the animation callback are interfaces.
 */
package com.fenveria.mapwrapper.api

import android.view.View
import androidx.annotation.RequiresPermission
import com.fenveria.mapwrapper.api.model.CameraPosition
import com.fenveria.mapwrapper.api.model.Circle
import com.fenveria.mapwrapper.api.model.CircleOptions
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.Marker
import com.fenveria.mapwrapper.api.model.MarkerOptions
import com.fenveria.mapwrapper.api.model.Polyline
import com.fenveria.mapwrapper.api.model.PolylineOptions

interface MapDelegate {

    fun setMapType(mapTypeNone: Int)

    fun addPolyline(options: PolylineOptions): Polyline?

    fun animateCameraWithDuration(
        cameraUpdate: CameraUpdateWrapper,
        ms: Int,
        callback: MapDelegate.CancelableCallback?
    )

    fun stopAnimation()

    fun clear()

    fun setOnMarkerClickListener(listener: (marker: Marker) -> Boolean)

    /**
     * The add methods return nullable handles, so callers check the result before using it.
     */
    fun addMarker(markerOptions: MarkerOptions): Marker?

    fun setOnMapClickListener(listener: (latLng: LatLng) -> Unit)

    fun setOnInfoWindowClickListener(listener: (marker: Marker) -> Unit)

    fun setInfoWindowAdapter(adapter: MapDelegate.InfoWindowAdapter)

    fun addCircle(options: CircleOptions): Circle?

    fun setOnMyLocationButtonClickListener(listener: () -> Unit)

    fun getMapType(): Int

    fun moveCamera(locationUpdate: CameraUpdateWrapper)

    fun isMyLocationEnabled(): Boolean

    /**
     * Callers must hold coarse or fine location permission, and the annotation lets lint check
     * this at call sites.
     */
    @RequiresPermission(anyOf = ["android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"])
    fun setMyLocationEnabled(isEnabled: Boolean)

    fun getPadding(): IntArray?

    fun getProjection(): ProjectionWrapper?

    fun getUiSettings(): UiSettingsWrapper?

    fun animateCamera(locationUpdate: CameraUpdateWrapper)

    fun getCameraPosition(): CameraPosition?

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?

        fun getInfoContents(marker: Marker): View?
    }

    /**
     * Passed to animateCameraWithDuration to learn whether that animation completed or was cut
     * short.
     */
    interface CancelableCallback {
        /**
         * Called when the animation stops without completing, either because it was canceled, or because a new
         * animation has started.
         */
        fun onCancel()

        /**
         * Called when the animation completes without being canceled.
         */
        fun onFinish()
    }

}
