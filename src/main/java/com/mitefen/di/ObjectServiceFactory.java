/*
 * Dagger factory supplying the ObjectService returned by AppModule.provideCommentsDataSource on
 * each get. Preconditions.checkNotNull throws on a null result.
 */
package com.mitefen.di;

import api.service.ObjectService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObjectServiceFactory implements Factory<ObjectService> {
  private final AppModule module;

  public ObjectServiceFactory(AppModule module) {
    this.module = module;
  }

  public static ObjectServiceFactory create(AppModule module) {
    return new ObjectServiceFactory(module);
  }

  public static ObjectService provideInstance(AppModule module) {
    return Preconditions.checkNotNull(module.provideCommentsDataSource());
  }

  @Override
  public ObjectService get() {
    return provideInstance(module);
  }
}
