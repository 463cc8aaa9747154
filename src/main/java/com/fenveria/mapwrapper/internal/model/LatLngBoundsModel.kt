/*
 * A box with nullable southwest and northeast corners, assembled by include calls before build.
 */
package com.fenveria.mapwrapper.internal.model

import com.fenveria.mapwrapper.api.model.LatLng

interface LatLngBoundsModel {
    val southwest: LatLng?

    val northeast: LatLng?

    interface BoundsBuilder {
        fun include(point: LatLng): BoundsBuilder

        fun build(): LatLngBoundsModel?
    }
}
