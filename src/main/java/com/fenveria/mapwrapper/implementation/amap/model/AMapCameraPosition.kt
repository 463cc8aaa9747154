/*
 * Adapts AMap's CameraPosition to the wrapper's CameraPositionModel. The Builder collects target
 * and zoom on AMap's own builder, and build wraps the result. A target arrives as the wrapper's
 * LatLng and goes through LatLngConverter and then GpsConverter before it is set.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.CameraPosition
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CameraPositionModel
import app.map.util.LatLngConverter
import geo.convert.GpsConverter

class AMapCameraPosition(private val aMapCameraPosition: CameraPosition) : CameraPositionModel {

    /**
     * The zoom level of the wrapped AMap camera position.
     */
    override val zoom: Float
        get() = aMapCameraPosition.zoom

    /**
     * Gives AMap-specific callers the wrapped position unchanged.
     */
    fun getCameraPosition(): CameraPosition {
        return aMapCameraPosition
    }

    class Builder : CameraPositionModel.Builder {

        private val aMapCameraPositionBuilder = CameraPosition.Builder()

        /**
         * Wraps whatever target and zoom have been set at the time of the call.
         */
        override fun build(): AMapCameraPosition {
            val cameraPosition = aMapCameraPositionBuilder.build()
            return AMapCameraPosition(cameraPosition)
        }

        /**
         * The target stays unset or unchanged when GpsConverter.convert returns null.
         */
        override fun setTarget(target: LatLng): Builder {
            val newLatLng = LatLngConverter.toAmapLatLng(target)
            val gPSConvert = GpsConverter.convert(newLatLng)
            if (gPSConvert != null) {
                aMapCameraPositionBuilder.target(gPSConvert)
            }
            return this
        }

        override fun setZoom(zoom: Float): Builder {
            aMapCameraPositionBuilder.zoom(zoom)
            return this
        }
    }
}
