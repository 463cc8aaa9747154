/*
 * Holds a latitude and longitude pair that can be passed as a Parcelable and converted to a Google
 * Maps LatLng.
 */
package com.fenveria.mapwrapper.implementation.google.model

import android.os.Parcel
import android.os.Parcelable
import com.fenveria.mapwrapper.internal.model.ILatLng
import com.google.android.gms.maps.model.LatLng

class GoogleLatLng(
    override val latitude: Double,
    override val longitude: Double
) : ILatLng {

    fun toMapsLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    /**
     * Writes latitude before longitude. The private constructor reads them back in the same order,
     * because its arguments are evaluated left to right.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    private constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how Android finds a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleLatLng> = object : Parcelable.Creator<GoogleLatLng> {
            override fun createFromParcel(parcel: Parcel): GoogleLatLng {
                return GoogleLatLng(parcel)
            }

            override fun newArray(size: Int): Array<GoogleLatLng?> {
                return arrayOfNulls(size)
            }
        }
    }

}
