/*
 * Hosts a Google Maps MapView as the only child of a BaseMapView and forwards lifecycle, touch,
 * visibility and state-saving calls to it. Each constructor chooses between a lite-mode map and a
 * full one from two flags, read either from XML attributes or from a MapOptions. When the map is
 * ready, it is wrapped in GoogleMapAdapter, passed to MapConfigurer if the registration flag is
 * set, and handed to the caller's callback. The host must forward onCreate, onResume, onPause,
 * onDestroy and onLowMemory in step with its own lifecycle, because the Maps MapView needs these
 * calls to load and release the map.
 */
package app.map.google

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.mitefen.R
import app.map.util.MapConfigurer
import app.map.view.BaseMapView
import com.fenveria.mapwrapper.api.MapOptions
import com.fenveria.mapwrapper.api.OnMapReadyCallback
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

class GoogleMapView : BaseMapView {

    /**
     * Set once in a constructor. onMapReady later reads it to decide whether MapConfigurer runs.
     */
    private var mapRegistrationEnabled: Boolean = false
    private var liteMode: Boolean = false

    private val mapView: MapView

    /**
     * Reads liteMode and mapRegistrationEnabled from the MapView styleable, both defaulting to
     * false. If either is true, the MapView is built from fresh lite options, so the XML
     * attributes are not passed on; otherwise the attributes reach MapView unchanged.
     */
    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MapView)
        liteMode = array.getBoolean(R.styleable.MapView_liteMode, /*defValue=*/false)
        mapRegistrationEnabled = array.getBoolean(R.styleable.MapView_mapRegistrationEnabled, /*defValue=*/false)
        // The TypedArray cannot be read after recycle, so recycle must stay after the last
        // getBoolean.
        array.recycle()

        mapView = if (liteMode || mapRegistrationEnabled) {
            MapView(context, GoogleMapOptions().liteMode(true))
        } else {
            MapView(context, attrs, defStyleAttr)
        }

        addView(mapView)
    }

    /**
     * Here isStaticMode takes the place of mapRegistrationEnabled from the XML path.
     */
    constructor(context: Context, mapOptions: MapOptions) : super(context) {
        liteMode = mapOptions.isLiteMode
        mapRegistrationEnabled = mapOptions.isStaticMode
        val builder = mapOptions.nativeOptions as? GoogleMapOptionsBuilder

        // Either flag forces lite mode on the given options, or on fresh ones if there are none.
        // Otherwise a non-Google or missing nativeOptions gives null options, which are passed to
        // MapView as they are.
        val options = builder?.googleMapOptions
        mapView = if (liteMode || mapRegistrationEnabled) {
            MapView(context, (options ?: GoogleMapOptions()).liteMode(true))
        } else {
            MapView(context, options)
        }

        addView(mapView)
    }

    /**
     * MapConfigurer acts on the delegate before the caller's callback receives it.
     */
    private fun onMapReady(callback: OnMapReadyCallback, googleMap: GoogleMap) {
        val mapDelegate = GoogleMapAdapter(googleMap)
        if (mapRegistrationEnabled) {
            MapConfigurer.configure(mapDelegate)
        }
        callback.onMapReady(mapDelegate)
    }

    /**
     * Each call registers a separate request, and each request builds its own GoogleMapAdapter
     * over the same GoogleMap.
     */
    override fun getMapAsync(callback: OnMapReadyCallback) {
        mapView.getMapAsync { googleMap -> onMapReady(callback, googleMap) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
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

    /**
     * Sends every touch event straight to the MapView, skipping this view group's own dispatch and
     * interception.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return mapView.dispatchTouchEvent(ev)
    }

    override fun saveState(bundle: Bundle) {
        mapView.onSaveInstanceState(bundle)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mapView.onTouchEvent(event)
    }

    /**
     * Sets both this view and the MapView, so the two stay in step.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        mapView.visibility = visibility
    }

    /**
     * The listener goes on the MapView, not on this view, so it sees the events that
     * dispatchTouchEvent forwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(listener: View.OnTouchListener) {
        mapView.setOnTouchListener(listener)
    }
}
