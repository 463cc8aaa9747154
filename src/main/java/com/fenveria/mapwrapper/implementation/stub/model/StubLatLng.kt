/*
 * A Parcelable coordinate with no state: latitude and longitude both read 0.0, writeToParcel
 * writes nothing, and CREATOR builds an instance without reading the parcel.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import android.os.Parcel
import android.os.Parcelable
import com.fenveria.mapwrapper.internal.model.ILatLng

class StubLatLng : ILatLng {
    constructor() {}

    // The stub has no state, so nothing is read from the parcel.
    private constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    override val longitude: Double
        get() = 0.0
    override val latitude: Double
        get() = 0.0

    /**
     * Writes no bytes, which matches the parcel constructor reading none; if fields are added,
     * both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<StubLatLng> {
        override fun createFromParcel(parcel: Parcel): StubLatLng {
            return StubLatLng(parcel)
        }

        override fun newArray(size: Int): Array<StubLatLng?> {
            return arrayOfNulls(size)
        }
    }
}
