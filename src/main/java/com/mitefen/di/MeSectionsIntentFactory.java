/*
 * Dagger factory building an Intent via AppModule.provideMeSectionsIntent from the Context
 * provider. A null Intent makes Preconditions.checkNotNull throw.
 */
package com.mitefen.di;

import android.content.Context;
import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeSectionsIntentFactory implements Factory<Intent> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public MeSectionsIntentFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static MeSectionsIntentFactory create(AppModule module, Provider<Context> contextProvider) {
    return new MeSectionsIntentFactory(module, contextProvider);
  }

  public static Intent provideInstance(AppModule module, Context context) {
    return Preconditions.checkNotNull(module.provideMeSectionsIntent(context));
  }

  @Override
  public Intent get() {
    // Pulls the Context on every call before invoking the module, so no Intent is reused by this
    // factory between calls.
    return provideInstance(module, contextProvider.get());
  }
}
