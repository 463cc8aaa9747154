/*
 * View that adds a provider map view as a child and forwards lifecycle, touch and visibility calls
 * to it. The host relays its lifecycle calls here. With no provider, the forwarding methods do
 * nothing.
 */
package com.fenveria.mapwrapper.api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.map.MapServiceFactory
import app.map.view.BaseMapView

open class MapView : FrameLayout {

    private val delegate: BaseMapView?

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // This constructor passes the XML attributes and style through to the provider's inflated
        // view.
        delegate = MapServiceFactory.mapProvider?.createInflatedMapView(
            context,
            attrs,
            defStyleAttr
        )
        delegate?.let { addView(it) }
    }

    constructor(context: Context, options: MapOptions) : super(context) {
        delegate =
            MapServiceFactory.mapProvider?.createMapView(
                context,
                options
            )
        delegate?.let { addView(it) }
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        delegate?.getMapAsync(callback)
    }

    fun onCreate(bundle: Bundle?) {
        // A null bundle becomes an empty one, so the provider view never receives null.
        delegate?.onCreate(bundle ?: Bundle())
    }

    fun onResume() {
        delegate?.onResume()
    }

    fun onPause() {
        delegate?.onPause()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Dispatch goes straight to the provider view, not through FrameLayout, and without one
        // the event is reported as unhandled.
        return delegate?.dispatchTouchEvent(event) ?: false
    }

    fun onDestroy() {
        delegate?.onDestroy()
    }

    fun onLowMemory() {
        delegate?.onLowMemory()
    }

    /**
     * The provider views have no start or stop step of their own.
     */
    fun onStart() {
    }

    fun onStop() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return delegate?.onTouchEvent(event) ?: false
    }

    override fun setOnTouchListener(listener: View.OnTouchListener) {
        // The listener is set on the provider view, not on this wrapper.
        delegate?.setOnTouchListener(listener)
    }

    fun onSaveInstanceState(outState: Bundle) {
        delegate?.saveState(outState)
    }

    override fun setVisibility(visibility: Int) {
        // This frame and the provider view both get the visibility, so they stay in step.
        super.setVisibility(visibility)
        delegate?.setVisibility(visibility)
    }
}
