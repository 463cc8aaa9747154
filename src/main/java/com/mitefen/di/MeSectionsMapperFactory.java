/*
 * Dagger factory supplying a MeSectionsMapper created by HomeModule.provideMeNavigator from a
 * Context. The Context comes from the provider each time get runs.
 */
package com.mitefen.di;

import android.content.Context;

import com.ralnoto.tracker.shared.features.me.ui.MeSectionsMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeSectionsMapperFactory implements Factory<MeSectionsMapper> {
  private final HomeModule module;

  private final Provider<Context> contextProvider;

  public MeSectionsMapperFactory(HomeModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static MeSectionsMapperFactory create(HomeModule module,
      Provider<Context> contextProvider) {
    return new MeSectionsMapperFactory(module, contextProvider);
  }

  public static MeSectionsMapper provideInstance(HomeModule module, Context context) {
    // Preconditions.checkNotNull turns a null mapper from the module into a NullPointerException
    // here rather than at the point of use.
    return Preconditions.checkNotNull(module.provideMeNavigator(context));
  }

  @Override
  public MeSectionsMapper get() {
    return provideInstance(module, contextProvider.get());
  }
}
