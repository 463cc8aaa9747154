/*
 * Hosts a Google SupportMapFragment inside a FrameLayout that it builds itself, and hands the
 * ready map to the base class as a GoogleMapAdapter. create stores the lite and static flags in
 * the arguments bundle. onCreateView builds the container and commits the child map fragment into
 * it. onResume asks that child for its map; once the map arrives, it wraps it, applies
 * MapConfigurer in static mode, notifies callback and stores the wrapper in map. onCreateView has
 * to run before onResume, because it is the only place the lateinit child fragment is set.
 */
package app.map.google

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.map.util.MapConfigurer
import app.map.view.BaseMapFragment
import com.fenveria.mapwrapper.api.MapOptions
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment

class GoogleMapFragment : BaseMapFragment() {

    companion object Factory {

        fun create(mapOptions: MapOptions): GoogleMapFragment {
            return GoogleMapFragment().apply {
                arguments = Bundle().apply {
                    // The keys are literal strings, so anything that reads these arguments back
                    // has to use exactly the same spellings.
                    putBoolean("LITE_MODE_KEY", mapOptions.isLiteMode)
                    putBoolean("STATIC_MODE_KEY", mapOptions.isStaticMode)
                }
            }
        }
    }

    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSupportMapFragment: SupportMapFragment

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        // The same id (generated, and kept across a recreation) goes on the container and into the child transaction below, so the
        // map fragment is placed in this container.
        val frameLayoutId = restoreContainerId(savedInstanceState)
        // Without a context, fl is null and onCreateView returns no view, yet the child
        // transaction below is still committed.
        val fl = this.context?.let {
            FrameLayout(it).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                id = frameLayoutId
            }
        }

        // Lite mode passes GoogleMapOptions with liteMode(true); otherwise the map fragment uses
        // its default options.
        googleSupportMapFragment = if (liteMode) SupportMapFragment.newInstance(
            GoogleMapOptions().liteMode(true)
        ) else SupportMapFragment.newInstance()

        childFragmentManager
            .beginTransaction()
            .replace(frameLayoutId, googleSupportMapFragment)
            .commit()

        return fl
    }

    override fun onResume() {
        super.onResume()
        // The map is delivered later through the callback. Each resume registers a new request, so
        // the lambda can run again and a fresh adapter then replaces map.
        googleSupportMapFragment.getMapAsync { googleMap ->
            val mapWrapper = GoogleMapAdapter(googleMap)

            if (staticMode) {
                MapConfigurer.configure(mapWrapper)
            }

            // Listeners are told before map is assigned, so code in onMapReady that reads map
            // still sees the previous value.
            callback?.onMapReady(mapWrapper)
            map = mapWrapper
        }
    }
}
