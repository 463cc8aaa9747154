package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CameraPositionModel

class StubCircle : CameraPositionModel {
    override val zoom: Float = 0f

    /**
     * Setters ignore their arguments and return this for chaining. build always yields a circle
     * with zoom 0.
     */
    class StubCircleBuilder : CameraPositionModel.Builder {
        override fun setTarget(target: LatLng): StubCircleBuilder {
            return this
        }

        override fun setZoom(zoom: Float): StubCircleBuilder {
            return this
        }

        override fun build(): StubCircle {
            return StubCircle()
        }
    }
}
