/*
 * Dagger factory producing an ItemAdapter through ServicesModule.provideImageLoader. It takes a
 * ThemeManager, an IntentResolver and an ImageLoader, each supplied by a provider held until get
 * runs. A null from the module is turned into a NullPointerException by
 * Preconditions.checkNotNull.
 */
package com.mitefen.di;

import com.ralnoto.tracker.legacy.IntentResolver;
import com.ralnoto.tracker.shared.features.healthscore.sections.ItemAdapter;

import app.avatar.ImageLoader;
import app.theme.ThemeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemAdapterFactory implements Factory<ItemAdapter> {
  private final ServicesModule module;

  private final Provider<ThemeManager> themeManagerProvider;

  private final Provider<IntentResolver> intentResolverProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public ItemAdapterFactory(ServicesModule module,
      Provider<ThemeManager> themeManagerProvider,
      Provider<IntentResolver> intentResolverProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.module = module;
    this.themeManagerProvider = themeManagerProvider;
    this.intentResolverProvider = intentResolverProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static ItemAdapterFactory create(ServicesModule module,
      Provider<ThemeManager> themeManagerProvider,
      Provider<IntentResolver> intentResolverProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new ItemAdapterFactory(module, themeManagerProvider, intentResolverProvider, imageLoaderProvider);
  }

  public static ItemAdapter provideInstance(ServicesModule module,
      ThemeManager themeManager, IntentResolver intentResolver, ImageLoader imageLoader) {
    // Arguments go to the module in the order theme manager, intent resolver, image loader.
    // MeItemAdapterFactory uses the reverse order for its own module method.
    return Preconditions.checkNotNull(module.provideImageLoader(themeManager, intentResolver, imageLoader));
  }

  @Override
  public ItemAdapter get() {
    // Resolves the three providers left to right on every call and keeps no instance, so repeated
    // gets build separate adapters unless the module reuses one.
    return provideInstance(module, themeManagerProvider.get(), intentResolverProvider.get(), imageLoaderProvider.get());
  }
}
