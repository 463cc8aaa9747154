/*
 * Lists the two SKU types, each paired with its string identifier, and lets them be parceled by
 * constant name or looked up by identifier.
 */
package com.fenveria.billing.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the supported SKU types
 */
enum class BillingSkuType(val identifier: String): Parcelable {
    INAPP("inapp"),
    SUBSCRIPTION("subs");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object SkuLookup {
        /**
         * Returns the type whose identifier equals [typeString], or null if none matches.
         */
        fun find(typeString: String): BillingSkuType? {
            // Matches the identifier exactly and case-sensitively: "subs" gives SUBSCRIPTION,
            // while "SUBS" or "SUBSCRIPTION" give null.
            return BillingSkuType.values().find { it.identifier == typeString }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BillingSkuType> = SkuTypeCreator()
    }

    private class SkuTypeCreator : Parcelable.Creator<BillingSkuType> {
        override fun createFromParcel(parcel: Parcel): BillingSkuType {
            // Parcels carry the constant name, not the identifier, so valueOf expects INAPP or
            // SUBSCRIPTION here.
            return BillingSkuType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BillingSkuType?> {
            return arrayOfNulls(size)
        }
    }
}
