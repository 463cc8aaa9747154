/*
 * Dagger factory supplying the ObjectRepository returned by AppModule.provideTagsDataSource on
 * each get. A null result makes Preconditions.checkNotNull throw instead.
 */
package com.mitefen.di;

import api.service.ObjectRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObjectRepositoryFactory implements Factory<ObjectRepository> {
  private final AppModule module;

  public ObjectRepositoryFactory(AppModule module) {
    this.module = module;
  }

  public static ObjectRepositoryFactory create(AppModule module) {
    return new ObjectRepositoryFactory(module);
  }

  public static ObjectRepository provideInstance(AppModule module) {
    return Preconditions.checkNotNull(module.provideTagsDataSource());
  }

  @Override
  public ObjectRepository get() {
    return provideInstance(module);
  }
}
