/*
 * Supplies CatalogUriService straight from FeatureModule's provideUrisDataSource, with no further
 * inputs. get forwards to the static proxy, which throws NullPointerException if the module
 * returns null.
 */
package app.di.factory;

import api.service.CatalogUriService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheManagerFactory implements Factory<CatalogUriService> {
  private final FeatureModule module;

  public CacheManagerFactory(FeatureModule module) {
    this.module = module;
  }

  public static CacheManagerFactory create(FeatureModule module) {
    return new CacheManagerFactory(module);
  }

  public static CatalogUriService proxyProvideCacheManager(FeatureModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUrisDataSource());
  }

  @Override
  public CatalogUriService get() {
    return proxyProvideCacheManager(module);
  }
}
