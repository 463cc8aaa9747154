/*
 * Holds a latitude/longitude pair that converts to an AMap LatLng and can be written to a Parcel
 * and rebuilt from one.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import android.os.Parcel
import android.os.Parcelable

import com.amap.api.maps2d.model.LatLng
import com.fenveria.mapwrapper.internal.model.ILatLng

/**
 * 经纬度对象
 *
 */
class AMapLatLng(override val latitude: Double, override val longitude: Double) : ILatLng, Parcelable {

    /**
     * Builds a new AMap LatLng on each call, so the result is never null despite the nullable
     * type.
     */
    fun toLatLng(): LatLng? {
        return LatLng(latitude, longitude)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads latitude and then longitude, the order writeToParcel writes them; changing either side
     * alone would swap the coordinates.
     */
    private constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    companion object CREATOR : Parcelable.Creator<AMapLatLng> {
        override fun createFromParcel(parcel: Parcel): AMapLatLng {
            return AMapLatLng(parcel)
        }

        override fun newArray(size: Int): Array<AMapLatLng?> {
            return arrayOfNulls(size)
        }
    }
}
