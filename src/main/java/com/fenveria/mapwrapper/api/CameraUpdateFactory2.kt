package com.fenveria.mapwrapper.api

import app.map.MapServiceFactory
import com.fenveria.mapwrapper.api.model.CameraPosition2
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds2

/**
 * Every method returns null when no map provider is set. Each call creates a new provider factory.
 */
object CameraUpdateFactory2 {
    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition2): CameraUpdateWrapper? {
        return MapServiceFactory.mapProvider
            ?.createCameraUpdateFactory()
            ?.newCameraPosition(cameraPosition)
    }

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds2, padding: Int): CameraUpdateWrapper? {
        return MapServiceFactory.mapProvider
            ?.createCameraUpdateFactory()
            ?.newLatLngBoundsPadding(bounds, padding)
    }

    @JvmStatic
    fun newLatLngBoundsWithSize(
        bounds: LatLngBounds2,
        width: Int,
        height: Int,
        padding: Int
    ): CameraUpdateWrapper? {
        return MapServiceFactory.mapProvider
            ?.createCameraUpdateFactory()
            ?.newLatLngBounds(bounds, width, height, padding)
    }

    /**
     * The named argument keeps this call bound to the right parameter if the provider signature is
     * reordered.
     */
    @JvmStatic
    fun newLatLng(latLng: LatLng):CameraUpdateWrapper?{
        return MapServiceFactory.mapProvider
            ?.createCameraUpdateFactory()
            ?.newLatLng(latLng = latLng)
    }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper? {
        return MapServiceFactory.mapProvider
            ?.createCameraUpdateFactory()
            ?.newLatLngZoom(latLng, zoom)
    }

    /**
     * Returns null without a provider, like every other factory method here.
     */
    @JvmStatic
    fun zoomOut(): CameraUpdateWrapper? {
        return MapServiceFactory.mapProvider
            ?.createCameraUpdateFactory()
            ?.zoomOut()
    }

}
