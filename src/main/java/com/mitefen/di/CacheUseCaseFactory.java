/*
 * Dagger factory supplying a UseCase of DomainModel through ServicesModule.provideCache on each
 * get. A null result makes Preconditions.checkNotNull throw rather than reach the caller.
 */
package com.mitefen.di;

import app.domain.model.DomainModel;
import app.domain.core.UseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheUseCaseFactory implements Factory<UseCase<DomainModel>> {
  private final ServicesModule module;

  public CacheUseCaseFactory(ServicesModule module) {
    this.module = module;
  }

  public static CacheUseCaseFactory create(ServicesModule module) {
    return new CacheUseCaseFactory(module);
  }

  public static UseCase<DomainModel> provideInstance(ServicesModule module) {
    return Preconditions.checkNotNull(module.provideCache());
  }

  @Override
  public UseCase<DomainModel> get() {
    return provideInstance(module);
  }
}
