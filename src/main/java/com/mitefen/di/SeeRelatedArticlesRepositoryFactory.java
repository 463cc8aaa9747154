/*
 * Dagger factory supplying a SeeRelatedArticlesRepository from
 * ServicesModule.provideFeedRepository on every get. It holds no state beyond the module and
 * caches nothing. A null result is rejected by Preconditions.checkNotNull.
 */
package com.mitefen.di;

import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SeeRelatedArticlesRepositoryFactory implements Factory<SeeRelatedArticlesRepository> {
  private final ServicesModule module;

  public SeeRelatedArticlesRepositoryFactory(ServicesModule module) {
    this.module = module;
  }

  public static SeeRelatedArticlesRepositoryFactory create(ServicesModule module) {
    return new SeeRelatedArticlesRepositoryFactory(module);
  }

  public static SeeRelatedArticlesRepository provideInstance(ServicesModule module) {
    return Preconditions.checkNotNull(module.provideFeedRepository());
  }

  @Override
  public SeeRelatedArticlesRepository get() {
    return provideInstance(module);
  }
}
