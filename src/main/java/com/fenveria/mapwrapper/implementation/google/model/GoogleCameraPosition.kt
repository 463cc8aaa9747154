/*
 * Adapts a Google Maps CameraPosition to CameraPositionModel. The wrapper reads zoom straight from
 * the wrapped position. The nested builder fills a Google CameraPosition.Builder one setter at a
 * time.
 */
package com.fenveria.mapwrapper.implementation.google.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.CameraPositionModel
import com.google.android.gms.maps.model.CameraPosition

class GoogleCameraPosition(val position: CameraPosition) : CameraPositionModel {

    override val zoom: Float
        get() = position.zoom

    class GoogleCameraPositionBuilder : CameraPositionModel.Builder {
        private val builder: CameraPosition.Builder = CameraPosition.Builder()

        /**
         * Each call wraps a fresh CameraPosition built from whatever setters have run so far, so
         * one builder can yield several positions.
         */
        override fun build(): GoogleCameraPosition {
            return GoogleCameraPosition(builder.build())
        }

        /**
         * The setters return this so calls can be chained.
         */
        override fun setZoom(zoom: Float): GoogleCameraPositionBuilder {
            builder.zoom(zoom)
            return this
        }

        override fun setTarget(target: LatLng): GoogleCameraPositionBuilder {
            // A target whose delegate is not a GoogleLatLng is passed on as null.
            builder.target((target.delegate as? GoogleLatLng)?.toMapsLatLng())
            return this
        }
    }
}
