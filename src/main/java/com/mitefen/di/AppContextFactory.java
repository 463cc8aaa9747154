/*
 * Dagger factory supplying the Context from AppModule.provideAppContext on each get. A null result
 * makes Preconditions.checkNotNull throw rather than pass it on.
 */
package com.mitefen.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppContextFactory(AppModule module) {
    this.module = module;
  }

  public static AppContextFactory create(AppModule module) {
    return new AppContextFactory(module);
  }

  public static Context provideInstance(AppModule module) {
    return Preconditions.checkNotNull(module.provideAppContext());
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }
}
