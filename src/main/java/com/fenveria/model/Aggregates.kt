/*
 * A data class of three strings that is parcelled in declaration order: participantOperator, then
 * field, then teamOperator.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Aggregates(
    val participantOperator: String,
    val field: String,
    val teamOperator: String?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Aggregates> {
        /**
         * The first two reads use !!, so a null in either position throws; teamOperator is read
         * without it and may come back null.
         */
        public override fun createFromParcel(parcel: Parcel): Aggregates =
            Aggregates(parcel.readString()!!, parcel.readString()!!, parcel.readString())

        public override fun newArray(size: Int): Array<Aggregates?> = arrayOfNulls(size)
    }

    public override fun describeContents(): Int = 0

    public override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(participantOperator)
        parcel.writeString(field)
        parcel.writeString(teamOperator)
    }
}
