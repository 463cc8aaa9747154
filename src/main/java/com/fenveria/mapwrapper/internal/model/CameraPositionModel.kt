/*
 * A camera position that exposes zoom and is assembled through a chainable builder taking a target
 * and a zoom.
 */
package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.LatLng

interface CameraPositionModel {
    val zoom: Float

    interface Builder {
        fun setTarget(target: LatLng): Builder

        fun setZoom(zoom: Float): Builder

        fun build(): CameraPositionModel
    }
}
