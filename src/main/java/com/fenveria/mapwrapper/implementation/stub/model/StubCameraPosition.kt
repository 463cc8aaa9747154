package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CameraPositionModel

class StubCameraPosition : CameraPositionModel {
    override val zoom: Float = 0f

    /**
     * Setters ignore their arguments and return this for chaining. build always yields a position
     * with zoom 0.
     */
    class StubCameraPositionBuilder : CameraPositionModel.Builder {
        override fun setTarget(target: LatLng): StubCameraPositionBuilder {
            return this
        }

        override fun setZoom(zoom: Float): StubCameraPositionBuilder {
            return this
        }

        override fun build(): StubCameraPosition {
            return StubCameraPosition()
        }
    }
}
