/*
 * Carries the outcome of submitting a purchase, posted as a sticky event by InAppService with the
 * purchase and SKU type that were sent. A result code is kept alongside the flag: the
 * three-argument constructor derives it, and the four-argument one takes it as given.
 */
package com.ralnoto.tracker.legacy.inapp;

import androidx.annotation.Nullable;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuType;

public class SubscriptionSubmitEvent {
    /**
     * Passed by InAppService when the backend reports the purchase as already submitted.
     */
    public static final int ERROR_CONFLICT_EVENT = 7;

    private final boolean isSuccess;
    @Nullable
    private final BillingPurchase purchase;
    private final BillingSkuType skuType;
    private final int resultCode;

    public SubscriptionSubmitEvent(boolean isSuccess, @Nullable BillingPurchase purchase,
                                   @Nullable BillingSkuType skuType) {
        this.isSuccess = isSuccess;
        this.purchase = purchase;
        this.skuType = skuType;
        // Example: new SubscriptionSubmitEvent(false, purchase, skuType) stores 6, while a success
        // stores 0.
        resultCode = (isSuccess) ? 0 : 6;
    }

    public SubscriptionSubmitEvent(boolean isSuccess, @Nullable BillingPurchase purchase,
                                   @Nullable BillingSkuType skuType, int resultCode) {
        this.isSuccess = isSuccess;
        this.purchase = purchase;
        this.skuType = skuType;
        this.resultCode = resultCode;
    }

    @Nullable
    public BillingPurchase getPurchase() {
        return purchase;
    }

    @Nullable
    public BillingSkuType getSkuType() {
        return skuType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Leaves out skuType and resultCode.
     */
    @Override
    public String toString() {
        return "SubscriptionSubmitEvent{" +
                "isSuccess=" + isSuccess +
                ", purchase=" + purchase +
                '}';
    }
}
