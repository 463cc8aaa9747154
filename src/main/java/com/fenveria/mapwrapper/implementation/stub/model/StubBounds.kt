/*
 * A placeholder bounds type whose two corners both sit at latitude 0, longitude 0, and whose
 * builder discards every point it is given.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.LatLngBoundsModel

class StubBounds : LatLngBoundsModel {
    override val southwest: LatLng = LatLng(0.0, 0.0)
    override val northeast: LatLng = LatLng(0.0, 0.0)
    class StubBoundsBuilder : LatLngBoundsModel.BoundsBuilder {
        override fun include(point: LatLng): StubBoundsBuilder {
            return this
        }

        // Returns a fresh instance each time, so included points never affect it.
        override fun build(): StubBounds {
            return StubBounds()
        }
    }
}
