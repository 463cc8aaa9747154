/*
 * Declares the FrameLayout base that each factory's map view extends. getMapAsync delivers the map
 * through a callback. Each provider subclass implements the lifecycle methods, which are named
 * after the host's callbacks, and saveState, which writes into a Bundle.
 */
package app.map.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

import com.fenveria.mapwrapper.api.OnMapReadyCallback

abstract class BaseMapView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Asynchronously registers for a callback when the map view is ready.
     */
    abstract fun getMapAsync(callback: OnMapReadyCallback)

    abstract fun onCreate(savedInstanceState: Bundle?)
    abstract fun onResume()
    abstract fun onPause()
    abstract fun onDestroy()
    abstract fun onLowMemory()
    abstract fun saveState(outState: Bundle)
}
