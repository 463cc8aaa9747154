/*
 * Holds the fields of one purchase as immutable values and lets them cross component boundaries as
 * a Parcelable. writeToParcel writes the fields in a fixed sequence, and PurchaseCreator reads
 * them back in that same sequence, so the two must change together. The nullable purchase state is
 * sent as an int presence flag followed by the nested BillingPurchaseState, which is itself
 * written by its constant name. equals, hashCode and toString all cover the same thirteen
 * constructor properties.
 */
package com.fenveria.billing.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * BillingPurchase describes a purchase
 */
class BillingPurchase(
    val orderId: String,
    val packageName: String,
    val sku: String,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: BillingPurchaseState?,
    val developerPayload: String,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
    val originalJson: String,
    val signature: String,
    val obfuscatedAccountId: String?,
    val obfuscatedProfileId: String?
) : Parcelable {

    /**
     * Each constant carries a numeric code, but the code is not what gets parceled. writeToParcel
     * sends the constant name and StateCreator resolves it with valueOf, so renaming a constant
     * changes what an incoming parcel must contain.
     */
    enum class BillingPurchaseState(val code: Int) : Parcelable {
        PENDING(2),
        PURCHASED(1),
        UNSPECIFIED_STATE(0);

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        private class StateCreator : Parcelable.Creator<BillingPurchaseState> {
            override fun createFromParcel(parcel: Parcel): BillingPurchaseState {
                // If the parcel holds a null string here, !! throws NullPointerException, and a
                // name that matches no constant makes valueOf throw IllegalArgumentException.
                return BillingPurchaseState.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<BillingPurchaseState?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BillingPurchaseState> = StateCreator()
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every property, so two purchases with the same orderId but different isAcknowledged
     * values, for example, are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingPurchase) return false

        if (orderId != other.orderId) return false
        if (packageName != other.packageName) return false
        if (sku != other.sku) return false
        if (purchaseTime != other.purchaseTime) return false
        if (purchaseToken != other.purchaseToken) return false
        if (purchaseState != other.purchaseState) return false
        if (developerPayload != other.developerPayload) return false
        if (isAcknowledged != other.isAcknowledged) return false
        if (isAutoRenewing != other.isAutoRenewing) return false
        if (originalJson != other.originalJson) return false
        if (signature != other.signature) return false
        if (obfuscatedAccountId != other.obfuscatedAccountId) return false
        if (obfuscatedProfileId != other.obfuscatedProfileId) return false

        return true
    }

    /**
     * Mixes the same properties that equals checks, using the multiply-by-31 step, so equal
     * objects get equal hashes. A null state or id adds 0, and each true boolean adds 1. The enum
     * adds its identity hash, which can differ between processes, so these hashes should not be
     * stored.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + sku.hashCode()
        result = 31 * result + purchaseTime.hashCode()
        result = 31 * result + purchaseToken.hashCode()
        result = 31 * result + (purchaseState?.hashCode() ?: 0)
        result = 31 * result + developerPayload.hashCode()
        result = 31 * result + (if (isAcknowledged) 1 else 0)
        result = 31 * result + (if (isAutoRenewing) 1 else 0)
        result = 31 * result + originalJson.hashCode()
        result = 31 * result + signature.hashCode()
        result = 31 * result + (obfuscatedAccountId?.hashCode() ?: 0)
        result = 31 * result + (obfuscatedProfileId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BillingPurchase(orderId=$orderId, " +
            "packageName=$packageName, " +
            "sku=$sku, " +
            "purchaseTime=$purchaseTime, " +
            "purchaseToken=$purchaseToken, " +
            "purchaseState=$purchaseState, " +
            "developerPayload=$developerPayload, " +
            "isAcknowledged=$isAcknowledged, " +
            "isAutoRenewing=$isAutoRenewing, " +
            "originalJson=$originalJson, " +
            "signature=$signature, " +
            "obfuscatedAccountId=$obfuscatedAccountId, " +
            "obfuscatedProfileId=$obfuscatedProfileId)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderId)
        out.writeString(packageName)
        out.writeString(sku)
        out.writeLong(purchaseTime)
        out.writeString(purchaseToken)

        // A presence flag comes before the state. Null writes only 0, so the reader sees 0 and
        // moves straight on to developerPayload; otherwise 1 is followed by the state's name
        // string.
        if (purchaseState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            purchaseState.writeToParcel(out, flags)
        }

        out.writeString(developerPayload)
        // Booleans are sent as the ints 1 or 0 and read back as true for any nonzero value.
        out.writeInt(if (isAcknowledged) 1 else 0)
        out.writeInt(if (isAutoRenewing) 1 else 0)
        out.writeString(originalJson)
        out.writeString(signature)
        // These two may be null. writeString accepts null and readString returns it, so unlike
        // purchaseState they need no flag.
        out.writeString(obfuscatedAccountId)
        out.writeString(obfuscatedProfileId)
    }


    private class PurchaseCreator : Parcelable.Creator<BillingPurchase> {
        override fun createFromParcel(parcel: Parcel): BillingPurchase {
            // Reads the fields in exactly the order writeToParcel wrote them, because a Parcel has
            // no field names. The !! on each non-null string throws NullPointerException if a null
            // arrives.
            return BillingPurchase(
                orderId = parcel.readString()!!,
                packageName = parcel.readString()!!,
                sku = parcel.readString()!!,
                purchaseTime = parcel.readLong(),
                purchaseToken = parcel.readString()!!,
                purchaseState = if (parcel.readInt() == 0) {
                    null
                } else {
                    BillingPurchaseState.CREATOR.createFromParcel(parcel)
                },
                developerPayload = parcel.readString()!!,
                isAcknowledged = parcel.readInt() != 0,
                isAutoRenewing = parcel.readInt() != 0,
                originalJson = parcel.readString()!!,
                signature = parcel.readString()!!,
                obfuscatedAccountId = parcel.readString(),
                obfuscatedProfileId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BillingPurchase?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingPurchase> = PurchaseCreator()
    }
}
