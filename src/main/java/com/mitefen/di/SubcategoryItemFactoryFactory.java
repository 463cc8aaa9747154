/*
 * Dagger factory producing a SubcategoryItemFactory through ServicesModule.provideSettingsStore,
 * which receives a Context from the injected provider.
 */
package com.mitefen.di;

import android.content.Context;

import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryItemFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SubcategoryItemFactoryFactory implements Factory<SubcategoryItemFactory> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public SubcategoryItemFactoryFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static SubcategoryItemFactoryFactory create(ServicesModule module,
      Provider<Context> contextProvider) {
    return new SubcategoryItemFactoryFactory(module, contextProvider);
  }

  public static SubcategoryItemFactory provideInstance(ServicesModule module, Context context) {
    // A null from the module makes Preconditions.checkNotNull throw a NullPointerException rather
    // than return it.
    return Preconditions.checkNotNull(module.provideSettingsStore(context));
  }

  @Override
  public SubcategoryItemFactory get() {
    // The Context provider is queried on each call, so each get goes back to the module.
    return provideInstance(module, contextProvider.get());
  }
}
