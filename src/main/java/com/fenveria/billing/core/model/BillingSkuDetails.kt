/*
 * Carries one SKU's price, period, introductory offer and display fields, along with the raw JSON
 * they came with, and makes them Parcelable so they can pass between components. writeToParcel and
 * DetailsCreator must agree on one fixed field order, because the parcel holds only values in
 * sequence. The nullable SKU type is sent as an int presence flag followed by the BillingSkuType
 * name string; every other field is a non-null String, Long or Int. equals and hashCode span all
 * seventeen constructor properties, so any difference, even in originalJson alone, makes two
 * instances unequal.
 */
package com.fenveria.billing.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The class for SKU details, parcelable so it can be passed between components.
 */
class BillingSkuDetails constructor(
    val originalJson: String,
    val sku: String,
    val type: BillingSkuType?,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val originalPrice: String,
    val originalPriceAmountMicros: Long,
    val title: String,
    val description: String,
    val subscriptionPeriod: String,
    val freeTrialPeriod: String,
    val introductoryPrice: String,
    val introductoryPriceAmountMicros: Long,
    val introductoryPricePeriod: String,
    val introductoryPriceCycles: Int,
    val iconUrl: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares each property in declaration order and returns false at the first mismatch. The
     * Long amounts and the Int cycle count are compared by value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingSkuDetails) return false

        if (originalJson != other.originalJson) return false
        if (sku != other.sku) return false
        if (type != other.type) return false
        if (price != other.price) return false
        if (priceAmountMicros != other.priceAmountMicros) return false
        if (priceCurrencyCode != other.priceCurrencyCode) return false
        if (originalPrice != other.originalPrice) return false
        if (originalPriceAmountMicros != other.originalPriceAmountMicros) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (subscriptionPeriod != other.subscriptionPeriod) return false
        if (freeTrialPeriod != other.freeTrialPeriod) return false
        if (introductoryPrice != other.introductoryPrice) return false
        if (introductoryPriceAmountMicros != other.introductoryPriceAmountMicros) return false
        if (introductoryPricePeriod != other.introductoryPricePeriod) return false
        if (introductoryPriceCycles != other.introductoryPriceCycles) return false
        if (iconUrl != other.iconUrl) return false

        return true
    }

    /**
     * Builds the hash with the multiply-by-31 pattern from the same seventeen properties as
     * equals, so equal instances hash alike. A null type adds 0; a present type adds its enum
     * identity hash, which can differ from one process to the next.
     */
    override fun hashCode(): Int {
        var result = originalJson.hashCode()
        result = 31 * result + sku.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + priceAmountMicros.hashCode()
        result = 31 * result + priceCurrencyCode.hashCode()
        result = 31 * result + originalPrice.hashCode()
        result = 31 * result + originalPriceAmountMicros.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + subscriptionPeriod.hashCode()
        result = 31 * result + freeTrialPeriod.hashCode()
        result = 31 * result + introductoryPrice.hashCode()
        result = 31 * result + introductoryPriceAmountMicros.hashCode()
        result = 31 * result + introductoryPricePeriod.hashCode()
        result = 31 * result + introductoryPriceCycles.hashCode()
        result = 31 * result + iconUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "BillingSkuDetails(originalJson=$originalJson, " +
            "sku=$sku, " +
            "type=$type, " +
            "price=$price, " +
            "priceAmountMicros=$priceAmountMicros, " +
            "priceCurrencyCode=$priceCurrencyCode, " +
            "originalPrice=$originalPrice, " +
            "originalPriceAmountMicros=$originalPriceAmountMicros, " +
            "title=$title, " +
            "description=$description, " +
            "subscriptionPeriod=$subscriptionPeriod, " +
            "freeTrialPeriod=$freeTrialPeriod, " +
            "introductoryPrice=$introductoryPrice, " +
            "introductoryPriceAmountMicros=$introductoryPriceAmountMicros, " +
            "introductoryPricePeriod=$introductoryPricePeriod, " +
            "introductoryPriceCycles=$introductoryPriceCycles, " +
            "iconUrl=$iconUrl)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(originalJson)
        out.writeString(sku)
        // Presence flag for the nullable type: 0 on its own means null, while 1 is followed by the
        // enum name from BillingSkuType.writeToParcel, for example the string SUBSCRIPTION rather
        // than its identifier subs.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            type.writeToParcel(out, flags)
        }
        out.writeString(price)
        // Long amounts use writeLong and must be read with readLong at the same position, because
        // reading one as an Int would shift every later field.
        out.writeLong(priceAmountMicros)
        out.writeString(priceCurrencyCode)
        out.writeString(originalPrice)
        out.writeLong(originalPriceAmountMicros)
        out.writeString(title)
        out.writeString(description)
        out.writeString(subscriptionPeriod)
        out.writeString(freeTrialPeriod)
        out.writeString(introductoryPrice)
        out.writeLong(introductoryPriceAmountMicros)
        out.writeString(introductoryPricePeriod)
        // The only Int field, written with writeInt and matched by readInt in DetailsCreator.
        out.writeInt(introductoryPriceCycles)
        out.writeString(iconUrl)
    }

    private class DetailsCreator : Parcelable.Creator<BillingSkuDetails> {
        override fun createFromParcel(parcel: Parcel): BillingSkuDetails {
            // Rebuilds the object by reading values in the exact sequence writeToParcel produced.
            // Every String here is non-null, so a null from readString makes !! throw
            // NullPointerException.
            return BillingSkuDetails(
                originalJson = parcel.readString()!!,
                sku = parcel.readString()!!,
                type = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Delegates to BillingSkuType's CREATOR, which reads one name string and
                    // resolves it with valueOf; an unknown name throws IllegalArgumentException.
                    BillingSkuType.CREATOR.createFromParcel(parcel)
                },
                price = parcel.readString()!!,
                priceAmountMicros = parcel.readLong(),
                priceCurrencyCode = parcel.readString()!!,
                originalPrice = parcel.readString()!!,
                originalPriceAmountMicros = parcel.readLong(),
                title = parcel.readString()!!,
                description = parcel.readString()!!,
                subscriptionPeriod = parcel.readString()!!,
                freeTrialPeriod = parcel.readString()!!,
                introductoryPrice = parcel.readString()!!,
                introductoryPriceAmountMicros = parcel.readLong(),
                introductoryPricePeriod = parcel.readString()!!,
                introductoryPriceCycles = parcel.readInt(),
                iconUrl = parcel.readString()!!
            )
        }

        /**
         * Returns an array of the requested size with every slot null; a size of 0 gives an empty
         * array.
         */
        override fun newArray(size: Int): Array<BillingSkuDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingSkuDetails> = DetailsCreator()
    }

}
