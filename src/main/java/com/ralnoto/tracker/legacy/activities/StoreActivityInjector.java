/*
 * Writes a billing client directly into a store screen's package-private field from outside that
 * screen.
 */
package com.ralnoto.tracker.legacy.activities;

import billing.api.BillingClient;

/**
 * Sets StoreActivity's package-private billing client.
 */
public final class StoreActivityInjector {
  public static void injectStoreClient(StoreActivity instance, BillingClient billingClient) {
    instance.billingClient = billingClient;
  }
}
