/*
 * Dagger factory supplying a billing.api.BillingClient, obtained from AppModule.provideDefaults on
 * each get. Preconditions.checkNotNull throws if that method returns null.
 */
package com.mitefen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingClientFactory implements Factory<billing.api.BillingClient> {
  private final AppModule module;

  public BillingClientFactory(AppModule module) {
    this.module = module;
  }

  public static BillingClientFactory create(AppModule module) {
    return new BillingClientFactory(module);
  }

  public static billing.api.BillingClient provideInstance(AppModule module) {
    return Preconditions.checkNotNull(module.provideDefaults());
  }

  @Override
  public billing.api.BillingClient get() {
    return provideInstance(module);
  }
}
