package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenveria.billing.core.model.BillingPurchase;

/**
 * A store purchase kept on the device, with its type ("inapp" or "subs") so in-app purchases can
 * be listed apart from subscriptions.
 */
@Table(name = "Purchases")
public class DBPurchase extends BaseFenveriaModel {

    @Column(name = "COLUMN_ORDER_ID")
    private String orderId;

    @Column(name = "COLUMN_SKU")
    private String sku;

    @Column(name = "COLUMN_PURCHASE_TIME")
    private long purchaseTime;

    @Column(name = "COLUMN_TOKEN", unique = true)
    private String token;

    @Column(name = "COLUMN_ITEM_TYPE")
    private String itemType;

    @Column(name = "COLUMN_PAYLOAD")
    private String developerPayload;

    @Column(name = "COLUMN_JSON")
    private String originalJson;

    @Column(name = "COLUMN_SIGNATURE")
    private String signature;

    public DBPurchase() {
        super();
    }

    public DBPurchase(BillingPurchase purchase, String itemType) {
        super();
        this.orderId = purchase.getOrderId();
        this.sku = purchase.getSku();
        this.purchaseTime = purchase.getPurchaseTime();
        this.token = purchase.getPurchaseToken();
        this.itemType = itemType;
        this.developerPayload = purchase.getDeveloperPayload();
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    public String getItemType() {
        return itemType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The stored purchase as the billing layer carries it. Package name, state, acknowledgement,
     * renewal and the obfuscated ids are not stored, so they stay empty.
     */
    public BillingPurchase getPurchase() {
        return new BillingPurchase(orderId, "", sku, purchaseTime, token, null, developerPayload,
                false, false, originalJson, signature, null, null);
    }
}
