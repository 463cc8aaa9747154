/*
 * Stands in for an interactive AMap by rendering a static image. Markers and polylines are
 * converted, turned into request parameters by StaticMapBuilder, and pushed into a subject. A
 * lazily created Rx chain debounces those parameters, fetches a bitmap through StaticMapService
 * and hands it to the MapLoadingView on the main thread. Camera, projection, listener and UI
 * methods have no effect and return null, 0 or empty values.
 */
package app.map.amap

import geo.convert.GpsConverter
import app.map.amap.staticmap.MapLoadingView
import app.map.amap.staticmap.StaticMapBuilder
import app.map.amap.staticmap.StaticMapService
import app.map.util.LatLngConverter
import app.map.util.Logger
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

internal class AMapStaticMap(
    private val staticMapView: MapLoadingView)
    : MapDelegate {
    /**
     * Null until the first request, and again after clear or stopAnimation dispose it;
     * requestStaticMap then recreates it on demand.
     */
    private var loadSubscription: Disposable? = null
    private val staticMapRequester = StaticMapBuilder()
    /**
     * A BehaviorSubject replays its latest params to a new subscriber. After a resubscribe, the
     * old params arrive first, and the debounce lets the newer ones replace them when both come
     * within 200 ms.
     */
    private val loadBitmapSubject: BehaviorSubject<Map<String, String>> = BehaviorSubject.create()

    private fun requestStaticMap(staticMapParams: Map<String, String>) {
        if (loadSubscription == null) {
            loadSubscription = subscribeBitmapLoads()
        }
        loadBitmapSubject.onNext(staticMapParams)
    }

    // Debounces requests and only keeps the latest static map load
    private fun subscribeBitmapLoads() =
        loadBitmapSubject
            .debounce(200, TimeUnit.MILLISECONDS)
            .switchMapDelayError {
                // switchMap drops an in-flight fetch when newer params pass the debounce, so only
                // the newest image reaches the view.
                StaticMapService.fetchStaticMap(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bitmap ->
                    Logger.logDebug(TAG_AMAP_STATIC, "static map bitmap is loaded: $bitmap")
                    // Runs on the main thread because of observeOn, as Android requires for
                    // touching a view.
                    staticMapView.setMap(bitmap)
                },
                { error -> Logger.logError(TAG_AMAP_STATIC, error) })

    override fun getCameraPosition(): CameraPosition? {
        return null
    }

    override fun getUiSettings(): UiSettingsWrapper? {
        return null
    }

    override fun animateCameraWithDuration(update: CameraUpdateWrapper, duration: Int, callback: MapDelegate.CancelableCallback?) {}

    override fun moveCamera(update: CameraUpdateWrapper) {}

    override fun animateCamera(update: CameraUpdateWrapper) {}

    override fun getProjection(): ProjectionWrapper? {
        return null
    }

    override fun getMapType(): Int {
        return 0
    }

    override fun setMapType(type: Int) {}

    override fun setOnMarkerClickListener(listener: (Marker) -> Boolean) {}

    override fun setInfoWindowAdapter(adapter: MapDelegate.InfoWindowAdapter) {}

    override fun setOnMapClickListener(listener: (LatLng) -> Unit) {}

    override fun setOnInfoWindowClickListener(listener: (Marker) -> Unit) {}

    /**
     * Draws only when both icon and position are set and the position converts; otherwise nothing
     * is requested. The converted position is written back into options, so the caller's object is
     * changed.
     */
    override fun addMarker(options: MarkerOptions): Marker? {
        options.icon?.let { markerIcon ->
            options.position?.let { position ->
                val amapPosition = LatLngConverter.toAmapLatLng(position)
                val gpsPosition = GpsConverter.convert(amapPosition)
                gpsPosition?.let {
                    options.position = LatLng(it.latitude, it.longitude)
                    requestStaticMap(staticMapRequester.addMarker(options))
                }
            }
        }
        // Always null: a static image has no marker object to return.
        return null
    }

    override fun addPolyline(options: PolylineOptions): Polyline? {
        options.points?.let { sourcePoints ->
            val points =  ArrayList<LatLng>()
            // Points whose conversion gives null are dropped, so the drawn path may have fewer
            // points than were supplied.
            sourcePoints.forEach { point ->
                GpsConverter.convert(LatLngConverter.toAmapLatLng(point))?.let {
                    points.add(LatLng(it.latitude, it.longitude))
                }
            }
            options.setPoints(points)
            requestStaticMap(staticMapRequester.addPath(options))
        }
        return null
    }

    override fun addCircle(options: CircleOptions): Circle? {
        return null
    }

    override fun setOnMyLocationButtonClickListener(callback: () -> Unit) {
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
    }

    override fun isMyLocationEnabled(): Boolean = false

    override fun getPadding(): IntArray {
        return intArrayOf()
    }

    override fun stopAnimation() {
        // Disposing cancels a pending debounce and any running fetch; clearing the field lets the
        // next request build a fresh chain.
        loadSubscription?.takeIf {!it.isDisposed}?.apply {
            dispose()
            loadSubscription = null
        }
    }

    override fun clear() {
        loadSubscription?.takeIf {!it.isDisposed}?.apply {
            dispose()
            loadSubscription = null
        }
        // Shows the loading state, then resets the builder through its clear() before any new
        // marker or path is requested.
        staticMapView.setLoading(true)
        staticMapRequester.clear()
    }

    companion object {
        private const val TAG_AMAP_STATIC = "chinese_amap-static-map"
    }
}
