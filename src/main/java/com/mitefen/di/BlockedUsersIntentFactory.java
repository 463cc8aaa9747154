/*
 * Dagger factory that builds an Intent through AppModule.provideBlockedUsersIntent, passing it a
 * Context taken from the injected provider.
 */
package com.mitefen.di;

import android.content.Context;
import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BlockedUsersIntentFactory implements Factory<Intent> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public BlockedUsersIntentFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static BlockedUsersIntentFactory create(AppModule module, Provider<Context> contextProvider) {
    return new BlockedUsersIntentFactory(module, contextProvider);
  }

  public static Intent provideInstance(AppModule module, Context context) {
    return Preconditions.checkNotNull(module.provideBlockedUsersIntent(context));
  }

  @Override
  public Intent get() {
    // The Context is fetched from the provider on every call, before the module runs, so each get
    // may produce a new Intent.
    return provideInstance(module, contextProvider.get());
  }
}
