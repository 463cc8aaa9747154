/*
 * Hosts either an AMap 2D map or a static-image placeholder inside a full-size FrameLayout, chosen
 * by staticMode. onCreateView builds the container and, in interactive mode, commits a child
 * SupportMapFragment into it. onViewCreated then initializes MapInitializer with the context.
 * onResume wraps whichever view exists in a MapDelegate, hands it to callback once and stores it
 * in map. The newInstance factory puts the lite and static flags into the fragment arguments.
 */
package app.map.amap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.map.amap.staticmap.MapLoadingView
import app.map.util.Logger
import app.map.view.BaseMapFragment
import com.amap.api.maps2d.SupportMapFragment
import com.fenveria.mapwrapper.api.MapDelegate
import com.fenveria.mapwrapper.api.MapInitializer
import com.fenveria.mapwrapper.api.MapOptions

class AMapFragment : BaseMapFragment() {

    private var mapFragment: SupportMapFragment? = null
    private var staticMapView: MapLoadingView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The id (generated, and kept across a recreation) lets the child SupportMapFragment be placed into the FrameLayout built
        // here through replace(mapFragmentId, ...).
        val mapFragmentId = restoreContainerId(savedInstanceState)
        // Stays null when there is no context, in which case onCreateView returns null and the
        // fragment has no view.
        val container: FrameLayout?
        if (context != null) {
            container = FrameLayout(context!!).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                id = mapFragmentId
            }
        } else {
            container = null
        }
        // Static mode shows only a MapLoadingView and creates no SupportMapFragment, so
        // mapFragment stays null and onResume takes the static branch.
        if (staticMode) {
            if (context != null) {
                staticMapView = MapLoadingView(context!!).apply {
                    container?.addView(this)
                }
            }
        } else {
            val fragment = SupportMapFragment.newInstance()
            mapFragment = fragment
            if (fragment != null) {
                // A failed transaction is only logged; the container is still returned, with
                // nothing placed in it.
                try {
                    val fm = childFragmentManager
                    fm.beginTransaction().replace(mapFragmentId, fragment).commit()
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }
        return container
    }

    override fun onResume() {
        super.onResume()
        // A new delegate is built on every resume from the current loading view or map fragment;
        // it is null if neither exists.
        val map: MapDelegate? = if (staticMode) {
            staticMapView?.let { AMapStaticMap(it) }
        } else {
            mapFragment?.let { AMapController(it.map) }
        }
        map?.let {
            callback?.onMapReady(it)
            // Clearing callback makes onMapReady fire at most once per assigned callback, even
            // though onResume runs again after every pause.
            callback = null
        }
        this.map = map
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            MapInitializer.initialize(it)
        }
    }

    companion object Factory {
        fun newInstance(mapOptions: MapOptions) = AMapFragment().let {
            val bundle = Bundle()
            bundle.putBoolean("LITE_MODE_KEY", mapOptions.isLiteMode)
            bundle.putBoolean("STATIC_MODE_KEY", mapOptions.isStaticMode)
            it.arguments = bundle
            it
        }
    }
}
