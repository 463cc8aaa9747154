/*
 * Gives the wrapper a bounds model whose corners are plain wrapper LatLngs. Its Builder gathers
 * points on AMap's bounds builder, and build copies out the resulting south-west and north-east
 * corners.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.LatLngBounds
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.LatLngBoundsModel

class AMapLatLngBounds private constructor(private val southWest: LatLng, private val northEast: LatLng) : LatLngBoundsModel {

    override val southwest: LatLng?
        get() = southWest
    override val northeast: LatLng?
        get() = northEast

    class Builder : LatLngBoundsModel.BoundsBuilder {
        private val builder = LatLngBounds.Builder()

        override fun build(): AMapLatLngBounds? {
            val bounds = builder.build()
            val southwest = bounds?.southwest
            val northeast = bounds?.northeast

            // Null is returned when either corner is missing, so callers must handle a null
            // bounds.
            return if (southwest == null || northeast == null){
                null
            }else{
                AMapLatLngBounds(
                        LatLng(southwest.latitude, southwest.longitude),
                        LatLng(northeast.latitude, northeast.longitude))
            }
        }

        override fun include(point: LatLng): Builder {
            // A point whose delegate is not an AMapLatLng is passed on as null.
            val latLng = (point.delegate as? AMapLatLng)?.toLatLng()
            builder.include(latLng)
            return this
        }
    }
}
