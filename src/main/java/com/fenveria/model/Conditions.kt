/*
 * Parcelable holder for a list of strings plus one field name, written and read back in matching
 * order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Conditions(val values: List<String>, val field: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(values)
        dest.writeString(field)
    }

    companion object CREATOR : Parcelable.Creator<Conditions> {
        override fun createFromParcel(parcel: Parcel): Conditions {
            // The !! assertions throw if the parcel yields a null list or string.
            return Conditions(parcel.createStringArrayList()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Conditions?> {
            return arrayOfNulls(size)
        }
    }
}
