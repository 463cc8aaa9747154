/*
 * Wraps an optional camera model. The builder takes its model from the map provider when it is
 * constructed, so without a provider its setters do nothing.
 */
package com.fenveria.mapwrapper.api.model

import app.map.MapServiceFactory
import com.fenveria.mapwrapper.internal.model.CameraPositionModel

class CameraPosition(internal val delegate: CameraPositionModel?) {

    val zoom: Float
        get() = delegate
            ?.zoom ?: 0f

    class CameraPositionBuilder {

        private val delegate: CameraPositionModel.Builder? = MapServiceFactory.mapProvider?.createCameraModel()

        fun build(): CameraPosition {
            // Always returns a CameraPosition, even with no provider; its zoom then reads 0f.
            return CameraPosition(delegate?.build())
        }

        fun setTarget(target: LatLng): CameraPositionBuilder {
            delegate?.setTarget(target)
            return this
        }

        fun setZoom(zoom: Float): CameraPositionBuilder {
            delegate?.setZoom(zoom)
            return this
        }
    }
}
