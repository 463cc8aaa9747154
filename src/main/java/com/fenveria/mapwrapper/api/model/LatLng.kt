/*
 * A latitude/longitude point that keeps its coordinates in a delegate created by the map provider,
 * and can be written to and read from a Parcel.
 */
package com.fenveria.mapwrapper.api.model

import android.os.Parcel
import android.os.Parcelable
import app.map.MapServiceFactory
import com.fenveria.mapwrapper.internal.model.ILatLng

class LatLng : Parcelable {

    internal val delegate: ILatLng?

    constructor(
        latitude: Double,
        longitude: Double
    ) {
        delegate = MapServiceFactory.mapProvider?.createLatLng(latitude, longitude)
    }

    /**
     * Null when no map provider existed at construction.
     */
    val latitude: Double?
        get() = delegate?.latitude

    val longitude: Double?
        get() = delegate?.longitude

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // Without a delegate, two NaN doubles are still written, so a reader always finds the same
        // two-double layout.
        delegate?.let {
            dest.writeDouble(it.latitude)
            dest.writeDouble(it.longitude)
        } ?: run {
            dest.writeDouble(Double.NaN)
            dest.writeDouble(Double.NaN)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the doubles in the order they were written. A parcel written without a delegate yields
     * LatLng(NaN, NaN), which is passed to the provider.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readDouble(), parcel.readDouble()
    )

    companion object CREATOR : Parcelable.Creator<LatLng> {
        override fun createFromParcel(parcel: Parcel): LatLng {
            return LatLng(parcel)
        }

        override fun newArray(size: Int): Array<LatLng?> {
            return arrayOfNulls(size)
        }
    }
}
