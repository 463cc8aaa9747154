/*
 * Fragment that hosts a provider-supplied map fragment inside a FrameLayout it creates. In
 * onCreateView it reads the options from its arguments, builds the provider fragment and commits
 * it as a child. A getMapAsync call made before that point is queued and handed over once the
 * child exists. The container id is saved, so the child lands in the same container after
 * recreation.
 */
package com.fenveria.mapwrapper.api

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.map.MapServiceFactory
import app.map.view.BaseMapFragment

open class MapFragment : Fragment() {

    companion object {
        private const val LITE_MODE_KEY = "LITE_MODE_KEY"
        private const val STATIC_MODE_KEY = "STATIC_MODE_KEY"

        @JvmStatic
        fun newInstance(): MapFragment = MapFragment()

        /**
         * The two flags are stored as Booleans in the arguments Bundle, which survives recreation,
         * instead of keeping the MapOptions object.
         */
        @JvmStatic
        fun newInstanceWithOptions(
            options: MapOptions
        ) = MapFragment().also {
            it.arguments = Bundle().apply {
                putBoolean(LITE_MODE_KEY, options.isLiteMode)
                putBoolean(STATIC_MODE_KEY, options.isStaticMode)
            }
        }
    }

    private var delegate: BaseMapFragment? = null
    /**
     * Holds only one callback; a second getMapAsync before the view exists replaces the first.
     */
    private var pendingCallback: OnMapReadyCallback? = null

    private var liteMode = false
    private var staticMode = false

    private var containerId = View.NO_ID


    // Public API
    fun getMapAsync(callback: OnMapReadyCallback) {
        delegate?.awaitMap(callback) ?: run {
            this.pendingCallback = callback
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the saved id so the restored child fragment finds its container. With no saved
        // state, or View.NO_ID, a new id is generated.
        containerId = savedInstanceState?.getInt("CONTAINER_ID_KEY", View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        // Null when the fragment has no context, and then onCreateView returns null.
        val container = context?.let {
            FrameLayout(it).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                id = containerId
            }
        }
        // Retrieve options
        arguments?.let {
            liteMode = it.getBoolean(LITE_MODE_KEY)
            staticMode = it.getBoolean(STATIC_MODE_KEY)
        }

        // With no provider, delegate stays null and any pending callback stays queued.
        delegate = MapServiceFactory.mapProvider
            ?.createMapFragment(MapOptions().setLiteMode(liteMode).setStaticMode(staticMode))

        delegate?.let {
            childFragmentManager
                .beginTransaction()
                .replace(containerId, it)
                .commit()

            // Hands over the queued callback and clears it, so it is delivered only once.
            pendingCallback?.let { callback ->
                it.awaitMap(callback)
                pendingCallback = null
            }
        }
        return container
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("CONTAINER_ID_KEY", containerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the child transaction was committed, and that commit is asynchronous.
        context?.let { MapInitializer.initialize(it) }
    }
}
