package app.map.view

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.fenveria.mapwrapper.api.MapDelegate
import com.fenveria.mapwrapper.api.MapInitializer as MapWrapperInitializer
import com.fenveria.mapwrapper.api.OnMapReadyCallback

open class BaseMapFragment : Fragment() {
    protected var callback: OnMapReadyCallback? = null
    protected var map: MapDelegate? = null
    protected var liteMode: Boolean = false
    protected var staticMode: Boolean = false

    /**
     * Before the map exists only the latest callback is kept; a second call replaces an earlier
     * pending one.
     */
    fun awaitMap(callback: OnMapReadyCallback) {
        val currentMap = map
        if (currentMap == null) {
            this.callback = callback
        } else {
            callback.onMapReady(currentMap)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before onCreateView, which picks the map by them. Bundle.getBoolean returns false
        // for a missing key, so absent arguments or keys leave both modes off.
        arguments?.let {
            liteMode = it.getBoolean("LITE_MODE_KEY")
            staticMode = it.getBoolean("STATIC_MODE_KEY")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            MapWrapperInitializer.initialize(it)
        }
    }
}
