/*
 * Adapts a nullable AMap to the MapDelegate interface. Every call is guarded on aMap, so with no
 * map, actions do nothing and getters return null, false or 0. Wrapper camera updates, builders
 * and LatLngs are unwrapped to native AMap objects, and native markers, camera positions,
 * projections and UI settings are wrapped back. The add methods convert coordinates with
 * LatLngConverter.toAmapLatLng and then GpsConverter.convert, write the result back into the
 * caller's options and build the native options from the delegate. The init block sets a location
 * style as soon as the controller is created.
 */
package app.map.amap

import android.Manifest
import android.view.View
import androidx.annotation.RequiresPermission
import geo.convert.GpsConverter
import app.map.util.LatLngConverter
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.model.MyLocationStyle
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
import com.fenveria.mapwrapper.implementation.amap.model.AMapCameraPosition
import com.fenveria.mapwrapper.implementation.amap.model.AMapCircle
import com.fenveria.mapwrapper.implementation.amap.model.AMapCircleBuilder
import com.fenveria.mapwrapper.implementation.amap.model.AMapMarker
import com.fenveria.mapwrapper.implementation.amap.model.AMapMarkerBuilder
import com.fenveria.mapwrapper.implementation.amap.model.AMapPolyline
import com.fenveria.mapwrapper.implementation.amap.model.AMapPolylineBuilder

class AMapController(private val aMap: AMap?) : MapDelegate {
    override fun moveCamera(update: CameraUpdateWrapper) {
        // If the wrapped update is not an AMapCameraUpdate, null is passed to AMap.
        aMap?.moveCamera((update.cameraUpdate as? AMapCameraUpdate)?.cameraUpdate)
    }

    override fun animateCamera(update: CameraUpdateWrapper) {
        aMap?.animateCamera((update.cameraUpdate as? AMapCameraUpdate)?.cameraUpdate)
    }

    /**
     * The Int duration is widened to Long. The optional callback gets both the finish and the
     * cancel events when it is non-null.
     */
    override fun animateCameraWithDuration(
            update: CameraUpdateWrapper,
            duration: Int,
            callback: MapDelegate.CancelableCallback?) {
        aMap?.animateCamera(
                (update.cameraUpdate as? AMapCameraUpdate)?.cameraUpdate,
                duration.toLong(),
                object : AMap.CancelableCallback {
                    override fun onFinish() {
                        callback?.onFinish()
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                    }
                })
    }

    override fun stopAnimation() {
    }

    /**
     * Each click wraps the native marker in a new AMapMarker, so the Marker given to the listener
     * is a different object from the one addMarker returned. The listener's Boolean is passed back
     * to AMap as the click result.
     */
    override fun setOnMarkerClickListener(listener: ((Marker) -> Boolean)) {
        aMap?.setOnMarkerClickListener {
            val htMarker = AMapMarker(it)
            listener.invoke(Marker(htMarker))
        }
    }

    override fun setOnMapClickListener(listener: (LatLng) -> Unit) {
        // The click position is copied into a wrapper LatLng unchanged, without the conversion
        // that the add methods apply.
        aMap?.setOnMapClickListener { listener.invoke(LatLng(it.latitude, it.longitude)) }
    }

    override fun setOnInfoWindowClickListener(listener: (Marker) -> Unit) {
        aMap?.setOnInfoWindowClickListener {
            val htMarker = AMapMarker(it)
            listener.invoke(Marker(htMarker))
        }
    }

    /**
     * Each call builds new wrapper objects around the map's current camera position.
     */
    override fun getCameraPosition(): CameraPosition? = aMap?.let {
            val aCameraPosition = AMapCameraPosition(it.cameraPosition)
            CameraPosition(aCameraPosition)
        }

    override fun clear() {
        aMap?.clear()
    }

    /**
     * Each point is converted before the options reach AMap. A point for which convert returns
     * null is dropped, so the drawn line can have fewer points than were supplied.
     */
    override fun addPolyline(options: PolylineOptions): Polyline? {
        // Returns null when there is no map or the options carry no point list.
        if (null == aMap) return null
        val optionPoints = options.points ?: return null

        val points = arrayListOf<LatLng>()
        // For example, three points where convert returns null for the second give a two-point
        // line.
        optionPoints.forEach {
            GpsConverter.convert(LatLngConverter.toAmapLatLng(it))?.apply {
                points.add(LatLng(latitude, longitude))
            }
        }
        // The caller's options now hold converted points, so adding the same options again would
        // pass them through convert a second time.
        options.setPoints(points)

        // If the delegate is not an AMapPolylineBuilder, null reaches AMap.addPolyline.
        val aPolyline = AMapPolyline(
                aMap.addPolyline((options.delegate as? AMapPolylineBuilder)?.build()))
        return Polyline(aPolyline)
    }

    /**
     * Returns 0 when there is no map.
     */
    override fun getMapType(): Int = aMap?.mapType ?: 0

    override fun setMapType(value: Int) {
            aMap?.mapType = value
        }

    override fun getProjection(): ProjectionWrapper? = aMap?.let { AMapProjection(it.projection) }?.let { ProjectionWrapper(it) }

    /**
     * With no position nothing is added. If convert returns null, the marker keeps its
     * unconverted position rather than being dropped.
     */
    override fun addMarker(options: MarkerOptions): Marker? {
        if (null == aMap) return null
        val position = options.position ?: return null
        GpsConverter.convert(LatLngConverter.toAmapLatLng(position))?.apply {
            // The converted position is written into the caller's options before the native
            // options are built from the delegate.
            options.position = LatLng(latitude, longitude)
        }
        val aMarker = AMapMarker(
                aMap.addMarker((options.delegate as? AMapMarkerBuilder)?.buildMarkerOptions()))
        return Marker(aMarker)
    }

    override fun addCircle(options: CircleOptions): Circle? {
        if (null == aMap) return null
        // Returns null when there is no map, no delegate or no centre.
        val delegate = options.delegate ?: return null
        val center = delegate.center ?: return null
        GpsConverter.convert(LatLngConverter.toAmapLatLng(center))?.apply {
            // The centre is read from the delegate but written back through options.setCenter, so
            // the builder sees the converted centre.
            options.setCenter(LatLng(latitude, longitude))
        }
        val aCircle = AMapCircle(
                aMap.addCircle((delegate as? AMapCircleBuilder)?.getCircleOptions()))
        return Circle(aCircle)
    }

    override fun isMyLocationEnabled(): Boolean {
        return aMap?.isMyLocationEnabled ?: false
    }

    override fun setOnMyLocationButtonClickListener(callback: () -> Unit) {
        aMap?.setOnMapLoadedListener {
            callback.invoke()
        }
    }

    override fun getUiSettings(): UiSettingsWrapper? {
        return aMap?.let {
            val hUiSettings = AMapUiSettingsWrapper(it.uiSettings)
            UiSettingsWrapper(hUiSettings)
        }
    }

    override fun setInfoWindowAdapter(adapter: MapDelegate.InfoWindowAdapter) {
        // AMap calls each method with a native marker, which is wrapped afresh on every call
        // before it reaches the adapter.
        aMap?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: com.amap.api.maps2d.model.Marker): View? {
                return adapter.getInfoWindow(Marker(AMapMarker(marker)))
            }

            override fun getInfoContents(marker: com.amap.api.maps2d.model.Marker): View? {
                return adapter.getInfoContents(Marker(AMapMarker(marker)))
            }
        })
    }

    override fun getPadding(): IntArray {
        return intArrayOf(1, 2)
    }

    init {
        // Runs at construction, so the style is set before any call to setMyLocationEnabled.
        aMap?.setMyLocationStyle(MyLocationStyle()
                .myLocationType(2))
    }

    /**
     * The caller must hold coarse or fine location permission before enabling the location layer.
     */
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun setMyLocationEnabled(enabled: Boolean) {
        aMap?.isMyLocationEnabled = enabled
    }
}
