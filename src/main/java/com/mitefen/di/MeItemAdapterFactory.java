/*
 * Dagger factory producing a MeItemAdapter through HomeModule.provideMeRouter. It takes an
 * ImageLoader, an IntentResolver and a ThemeManager, each held as a provider until get. A null
 * result is rejected by Preconditions.checkNotNull with a NullPointerException.
 */
package com.mitefen.di;

import com.ralnoto.tracker.legacy.IntentResolver;
import com.ralnoto.tracker.shared.features.me.ui.MeItemAdapter;

import app.avatar.ImageLoader;
import app.theme.ThemeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeItemAdapterFactory implements Factory<MeItemAdapter> {
  private final HomeModule module;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<IntentResolver> intentResolverProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public MeItemAdapterFactory(HomeModule module, Provider<ImageLoader> imageLoaderProvider,
      Provider<IntentResolver> intentResolverProvider,
      Provider<ThemeManager> themeManagerProvider) {
    this.module = module;
    this.imageLoaderProvider = imageLoaderProvider;
    this.intentResolverProvider = intentResolverProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  public static MeItemAdapterFactory create(HomeModule module,
      Provider<ImageLoader> imageLoaderProvider, Provider<IntentResolver> intentResolverProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new MeItemAdapterFactory(module, imageLoaderProvider, intentResolverProvider, themeManagerProvider);
  }

  public static MeItemAdapter provideInstance(HomeModule module, ImageLoader imageLoader,
      IntentResolver intentResolver, ThemeManager themeManager) {
    // The order here is image loader, intent resolver, theme manager, the reverse of
    // ItemAdapterFactory. Any edit must follow provideMeRouter's own parameter list.
    return Preconditions.checkNotNull(module.provideMeRouter(imageLoader, intentResolver, themeManager));
  }

  @Override
  public MeItemAdapter get() {
    // Each provider is resolved once per call, left to right, and the adapter is not cached by
    // this factory.
    return provideInstance(module, imageLoaderProvider.get(), intentResolverProvider.get(), themeManagerProvider.get());
  }
}
