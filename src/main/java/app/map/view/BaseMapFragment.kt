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
    private var containerId = View.NO_ID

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

    /**
     * The id for the container of the child map fragment: the saved one after a recreation, so the
     * restored child map finds its container again, else a newly generated one.
     */
    protected fun restoreContainerId(savedInstanceState: Bundle?): Int {
        containerId = savedInstanceState?.getInt("CONTAINER_ID_KEY", View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        return containerId
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("CONTAINER_ID_KEY", containerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            MapWrapperInitializer.initialize(it)
        }
    }
}
