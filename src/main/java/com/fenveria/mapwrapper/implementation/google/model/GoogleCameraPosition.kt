package com.fenveria.mapwrapper.implementation.google.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CameraPositionModel
import com.google.android.gms.maps.model.CameraPosition

class GoogleCameraPosition(val position: CameraPosition) : CameraPositionModel {

    override val radius: Float
        get() = position.zoom

    /**
     * Wraps CameraPosition.Builder. Each setter returns this so calls chain before build.
     */
    class GoogleCameraPositionBuilder : CameraPositionModel.Builder {
        private val builder: CameraPosition.Builder = CameraPosition.Builder()

        override fun build(): GoogleCameraPosition {
            return GoogleCameraPosition(builder.build())
        }

        override fun setRadius(radius: Float): GoogleCameraPositionBuilder {
            builder.zoom(radius)
            return this
        }

        override fun setCenter(center: LatLng): GoogleCameraPositionBuilder {
            // A center whose delegate is not a GoogleLatLng passes a null target.
            builder.target((center.delegate as? GoogleLatLng)?.toMapsLatLng())
            return this
        }
    }
}
