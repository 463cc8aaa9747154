package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.LatLng

interface CameraPositionModel {
    val radius: Float

    /**
     * Setters return the builder so calls can be chained before build.
     */
    interface CircleBuilder {
        fun setCenter(target: LatLng): CircleBuilder

        fun setRadius(radius: Float): CircleBuilder

        fun build(): CameraPositionModel
    }
}
