/*
 * Link is parcelled as two strings, rel then href, and createFromParcel reads them back in that
 * same order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A link of a resource: its relation name and target url.
 */
data class Link(val rel: String, val href: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rel)
        dest.writeString(href)
    }

    companion object CREATOR : Parcelable.Creator<Link> {
        /**
         * Both reads use !!, so a parcel holding a null string throws a NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel): Link = Link(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
    }
}
