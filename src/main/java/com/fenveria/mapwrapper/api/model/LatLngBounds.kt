/*
 * Wraps a bounds model that is built by collecting points. The builder takes its model from the
 * map provider, and build returns null when there is no provider or when the model's build gives
 * null.
 */
package com.fenveria.mapwrapper.api.model

import app.map.MapServiceFactory
import com.fenveria.mapwrapper.internal.model.LatLngBoundsModel

class LatLngBounds(internal val delegate: LatLngBoundsModel) {

    class LatLngBoundsBuilder {
        private val delegate: LatLngBoundsModel.BoundsBuilder? = MapServiceFactory.mapProvider?.createBoundsModel()

        fun build(): LatLngBounds? {
            return delegate
                ?.build()
                ?.let {
                    LatLngBounds(it)
                }
        }

        // Points without both coordinates are skipped
        fun include(point: LatLng): LatLngBoundsBuilder {
            point
                .takeIf { it.latitude != null && it.longitude != null }
                ?.let {
                    // Passes the wrapper LatLng itself, not its raw coordinates.
                    delegate?.include(it)
                }
            return this
        }
    }

    val southWest: LatLng?
        get() = delegate.southwest

    val northEast: LatLng?
        get() = delegate.northeast
}
