/*
 * Carries three integer scores and flattens them into an Android Parcel, so they can pass between
 * Android components and be rebuilt from the same fields.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Component(val feelings: Int, val lifestyle: Int, val body: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(feelings)
        dest.writeInt(lifestyle)
        dest.writeInt(body)
    }

    companion object CREATOR : Parcelable.Creator<Component> {
        override fun createFromParcel(parcel: Parcel): Component {
            // Reads the ints in the exact order writeToParcel wrote them; reordering either side
            // silently swaps values.
            return Component(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Component?> {
            return arrayOfNulls(size)
        }
    }
}
