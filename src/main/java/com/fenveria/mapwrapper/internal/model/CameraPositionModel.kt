package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.LatLng

interface CameraPositionModel {
    val radius: Float

    /**
     * Setters return the builder so calls can be chained before build.
     */
    interface Builder {
        fun setCenter(target: LatLng): Builder

        fun setRadius(radius: Float): Builder

        fun build(): CameraPositionModel
    }
}
