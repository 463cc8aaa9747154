/*
 * Supplies BaseHsDetailsGreetingRepository by passing a HealthScorePreferenceStore and a
 * ScoreRepository to FeatureModule's provideHealthscoreFeatureRepository. get resolves the store
 * first and the score repository second on each call, then hands both with the module to the
 * static proxy. Preconditions throws NullPointerException when the module returns null, and no
 * result is kept between calls.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;

import app.catalog.repository.ScoreRepository;

import com.ralnoto.tracker.shared.features.hsgreeting.domain.BaseHsDetailsGreetingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileEntryFactory implements Factory<BaseHsDetailsGreetingRepository> {
  private final FeatureModule module;

  /**
   * Resolved only inside get, so constructing the factory does not touch the store.
   */
  private final Provider<HealthScorePreferenceStore> storeProvider;

  private final Provider<ScoreRepository> scoreRepositoryProvider;

  public ProfileEntryFactory(FeatureModule module, Provider<HealthScorePreferenceStore> storeProvider,
      Provider<ScoreRepository> scoreRepositoryProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.scoreRepositoryProvider = scoreRepositoryProvider;
  }

  public static ProfileEntryFactory create(FeatureModule module,
      Provider<HealthScorePreferenceStore> storeProvider,
      Provider<ScoreRepository> scoreRepositoryProvider) {
    return new ProfileEntryFactory(module, storeProvider, scoreRepositoryProvider);
  }

  /**
   * Static form for callers that already hold the module and both dependencies. The result goes
   * through Preconditions.checkNotNullFromProvides.
   */
  public static BaseHsDetailsGreetingRepository proxyProvideProfileEntry(FeatureModule instance,
      HealthScorePreferenceStore store, ScoreRepository scoreRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideHealthscoreFeatureRepository(store, scoreRepository));
  }

  @Override
  public BaseHsDetailsGreetingRepository get() {
    // Left-to-right argument evaluation means a failure from the store provider stops get before
    // the score repository is requested.
    return proxyProvideProfileEntry(module, storeProvider.get(), scoreRepositoryProvider.get());
  }
}
