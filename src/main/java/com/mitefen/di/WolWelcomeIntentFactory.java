/*
 * Dagger factory building an Intent via AppModule.provideWolWelcomeIntent from the Context
 * provider. Preconditions.checkNotNull throws if the module returns null.
 */
package com.mitefen.di;

import android.content.Context;
import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WolWelcomeIntentFactory implements Factory<Intent> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public WolWelcomeIntentFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WolWelcomeIntentFactory create(AppModule module, Provider<Context> contextProvider) {
    return new WolWelcomeIntentFactory(module, contextProvider);
  }

  public static Intent provideInstance(AppModule module, Context context) {
    return Preconditions.checkNotNull(module.provideWolWelcomeIntent(context));
  }

  @Override
  public Intent get() {
    // The Context is fetched anew on each call, so every get asks the module for a fresh Intent.
    return provideInstance(module, contextProvider.get());
  }
}
