/*
 * Dagger factory supplying a SubcategoryRowFactory from ServicesModule.provideDefaultStore on each
 * get. It takes no other inputs and caches nothing. A null result makes Preconditions.checkNotNull
 * throw.
 */
package com.mitefen.di;

import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryRowFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SubcategoryRowFactoryFactory implements Factory<SubcategoryRowFactory> {
  private final ServicesModule module;

  public SubcategoryRowFactoryFactory(ServicesModule module) {
    this.module = module;
  }

  public static SubcategoryRowFactoryFactory create(ServicesModule module) {
    return new SubcategoryRowFactoryFactory(module);
  }

  public static SubcategoryRowFactory provideInstance(ServicesModule module) {
    return Preconditions.checkNotNull(module.provideDefaultStore());
  }

  @Override
  public SubcategoryRowFactory get() {
    return provideInstance(module);
  }
}
