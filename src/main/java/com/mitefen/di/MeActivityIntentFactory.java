/*
 * Dagger factory building an Intent via AppModule.provideMeActivityIntent from the Context
 * provider. Preconditions.checkNotNull throws if the module returns null.
 */
package com.mitefen.di;

import android.content.Context;
import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeActivityIntentFactory implements Factory<Intent> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public MeActivityIntentFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static MeActivityIntentFactory create(AppModule module, Provider<Context> contextProvider) {
    return new MeActivityIntentFactory(module, contextProvider);
  }

  public static Intent provideInstance(AppModule module, Context context) {
    return Preconditions.checkNotNull(module.provideMeActivityIntent(context));
  }

  @Override
  public Intent get() {
    // The Context is resolved freshly on each call, so every get asks the module for an Intent
    // again.
    return provideInstance(module, contextProvider.get());
  }
}
