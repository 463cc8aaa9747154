/*
 * Stands in for a map with a MapLoadingView and no live map. onCreate adds the loading view, and
 * getMapAsync hands an AMapStaticMap built on it to the callback. If getMapAsync runs before
 * onCreate, the callback is never called. Lifecycle and state methods do nothing, and touch events
 * are reported as unhandled.
 */
package app.map.amap

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.map.amap.staticmap.MapLoadingView
import app.map.view.BaseMapView
import com.fenveria.mapwrapper.api.OnMapReadyCallback

class EmptyMapView
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : BaseMapView(context, attrs, defStyleAttr, defStyleRes) {
    override fun getMapAsync(callback: OnMapReadyCallback) {
        view?.also {
            callback.onMapReady(AMapStaticMap(it))
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Each call adds another loading view and keeps a reference only to the newest one.
        view = MapLoadingView(getContext()).also {
            addView(it)
        }
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun onLowMemory() {
    }

    override fun saveState(outState: Bundle) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    // Because this returns false without calling super, no child, including the loading view,
    // receives touch events.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun setOnTouchListener(listener: View.OnTouchListener) {
    }

    private var view: MapLoadingView? = null
}
