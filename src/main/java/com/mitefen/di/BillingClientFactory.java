package com.mitefen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module afresh, and nothing is cached in this class.
 */
public final class BillingClientFactory implements Factory<c.c.a.a.a> {
  private final AppModule module;

  public BillingClientFactory(AppModule module) {
    this.module = module;
  }

  public static BillingClientFactory create(AppModule module) {
    return new BillingClientFactory(module);
  }

  public static c.c.a.a.a provideInstance(AppModule module) {
    // checkNotNull throws NullPointerException on a null result.
    return Preconditions.checkNotNull(module.provideDefaults());
  }

  @Override
  public c.c.a.a.a get() {
    return provideInstance(module);
  }
}
