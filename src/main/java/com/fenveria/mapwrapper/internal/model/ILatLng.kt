package com.fenveria.mapwrapper.internal.model

import android.os.Parcelable

/**
 * A provider's own coordinate pair, held by the api LatLng as its delegate.
 */
interface ILatLng : Parcelable {
    val latitude: Double

    val longitude: Double
}
