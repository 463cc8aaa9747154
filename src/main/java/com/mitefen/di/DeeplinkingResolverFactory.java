/*
 * Dagger factory producing an IntentResolver from AppModule.provideDeeplinkingResolver. It
 * combines an Intent, an ObjectService and an ObjectRepository, each held as a provider and
 * resolved only when get runs. A null resolver from the module is rejected by
 * Preconditions.checkNotNull with a NullPointerException.
 */
package com.mitefen.di;

import android.content.Intent;

import com.ralnoto.tracker.legacy.IntentResolver;

import api.service.ObjectRepository;
import api.service.ObjectService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeeplinkingResolverFactory implements Factory<IntentResolver> {
  private final AppModule module;

  private final Provider<Intent> intentProvider;

  private final Provider<ObjectService> objectServiceProvider;

  private final Provider<ObjectRepository> objectRepositoryProvider;

  public DeeplinkingResolverFactory(AppModule module, Provider<Intent> intentProvider,
      Provider<ObjectService> objectServiceProvider,
      Provider<ObjectRepository> objectRepositoryProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
    this.objectServiceProvider = objectServiceProvider;
    this.objectRepositoryProvider = objectRepositoryProvider;
  }

  public static DeeplinkingResolverFactory create(AppModule module,
      Provider<Intent> intentProvider, Provider<ObjectService> objectServiceProvider,
      Provider<ObjectRepository> objectRepositoryProvider) {
    return new DeeplinkingResolverFactory(module, intentProvider, objectServiceProvider, objectRepositoryProvider);
  }

  public static IntentResolver provideInstance(AppModule module, Intent intent,
      ObjectService objectService, ObjectRepository objectRepository) {
    // The three arguments must stay in this order to match provideDeeplinkingResolver.
    return Preconditions.checkNotNull(module.provideDeeplinkingResolver(intent, objectService, objectRepository));
  }

  @Override
  public IntentResolver get() {
    // Java evaluates arguments left to right, so the Intent provider runs first, then
    // ObjectService, then ObjectRepository, once each per call.
    return provideInstance(module, intentProvider.get(), objectServiceProvider.get(), objectRepositoryProvider.get());
  }
}
