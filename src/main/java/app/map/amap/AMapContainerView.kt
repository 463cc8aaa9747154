/*
 * Hosts an AMap 2D MapView inside a BaseMapView container and forwards the container's calls to
 * it. Either constructor builds the inner MapView, from layout attributes or from MapOptions, and
 * adds it as a child. Lifecycle, state saving, touch handling, the touch listener and visibility
 * all pass through to that view. getMapAsync initializes the SDK and then hands the map to the
 * callback wrapped in an AMapController.
 */
package app.map.amap

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.map.util.Logger
import app.map.view.BaseMapView
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.MapsInitializer
import com.fenveria.mapwrapper.api.MapOptions
import com.fenveria.mapwrapper.api.OnMapReadyCallback

class AMapContainerView : BaseMapView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr) {
        // The attributes and style are passed on, so layout settings reach the inner map view as
        // well as the container.
        mapView = MapView(context, attrs, defStyleAttr)
        addView(mapView)
    }

    override fun getMapAsync(callback: OnMapReadyCallback) {
        try {
            // If initialization throws RemoteException, the exception is only logged and the
            // callback is never called.
            MapsInitializer.initialize(context)
            // The callback runs synchronously on the calling thread, before getMapAsync returns.
            callback.onMapReady(AMapController(mapView.map))
        } catch (e: RemoteException) {
            Logger.logException(e)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        mapView.onCreate(bundle)
    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
    }

    override fun saveState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mapView.onTouchEvent(event)
    }

    /**
     * The container's own ViewGroup dispatch is bypassed, so its children and its interception
     * logic never see these events.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return mapView.dispatchTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(listener: View.OnTouchListener) {
        mapView.setOnTouchListener(listener)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The container and the inner map are given the same visibility value, so they stay in
        // step.
        mapView.visibility = visibility
    }

    /**
     * Each constructor assigns this before addView, so the overrides above can use it once
     * construction has finished.
     */
    private lateinit var mapView: MapView

    constructor(context: Context, options: MapOptions) : super(context) {
        // If nativeOptions is not an AMapOptionsHolder, MapView receives null options.
        mapView = MapView(getContext(), (options.nativeOptions as? AMapOptionsHolder)?.mapOptions)
        addView(mapView)
    }
}
