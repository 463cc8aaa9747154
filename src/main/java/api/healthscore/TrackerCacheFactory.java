/*
 * Supplies HealthScorePreferenceStore instances to the dependency graph. On each get it pulls
 * AppPreferences from the held provider and passes it to the store's constructor.
 */
package api.healthscore;

import com.ralnoto.tracker.legacy.utils.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerCacheFactory implements Factory<HealthScorePreferenceStore> {
  private final Provider<AppPreferences> cacheProvider;

  public TrackerCacheFactory(Provider<AppPreferences> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  public static TrackerCacheFactory create(Provider<AppPreferences> cacheProvider) {
    return new TrackerCacheFactory(cacheProvider);
  }

  /**
   * No null check is needed here because a constructor call never yields null, and each call
   * builds a new store.
   */
  public static HealthScorePreferenceStore proxyProvideCache(AppPreferences cache) {
    return new HealthScorePreferenceStore(cache);
  }

  @Override
  public HealthScorePreferenceStore get() {
    return proxyProvideCache(cacheProvider.get());
  }
}
