/*
 * Converts between wrapper bounds and Google LatLngBounds. The builder feeds points into a Google
 * LatLngBounds.Builder and copies the resulting corners into wrapper LatLng values.
 * toMapsLatLngBounds converts in the other direction.
 */
package com.fenveria.mapwrapper.implementation.google.model

import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.LatLngBoundsModel
import com.google.android.gms.maps.model.LatLngBounds

class GoogleLatLngBounds private constructor(
    override val southwest: LatLng,
    override val northeast: LatLng
) : LatLngBoundsModel
{

    // Corners whose delegate is not a GoogleLatLng are passed on as null.
    fun toMapsLatLngBounds(): LatLngBounds {
        return LatLngBounds(
            (southwest.delegate as? GoogleLatLng)?.toMapsLatLng(),
            (northeast.delegate as? GoogleLatLng)?.toMapsLatLng()
        )
    }

    class GoogleLatLngBoundsBuilder : LatLngBoundsModel.BoundsBuilder {

        private val builder: LatLngBounds.Builder = LatLngBounds.Builder()

        override fun include(point: LatLng): GoogleLatLngBoundsBuilder {
            builder.include((point.delegate as? GoogleLatLng)?.toMapsLatLng())
            return this
        }

        override fun build(): GoogleLatLngBounds? {
            val bounds = builder.build()
            // Returns null if either corner is null. Inside the inner run, this refers to
            // northeast, so southwest is read from bounds instead.
            bounds.southwest?.run {
                bounds.northeast?.run {
                    return GoogleLatLngBounds(
                        LatLng(bounds.southwest.latitude, bounds.southwest.longitude),
                        LatLng(this.latitude, this.longitude)
                    )
                }
            }

            return null
        }

    }
}
