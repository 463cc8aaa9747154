/*
 * Supplies a SleepScoreRepository by passing a HealthScorePreferenceStore to
 * FeatureRepositoryProvider.createSleepScoreSource. get() resolves the store from its Provider
 * every time it runs and delegates to the static provide method.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepScoreRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StatsFeatureFactory implements Factory<SleepScoreRepository> {
  private final FeatureRepositoryProvider module;

  /**
   * Kept as a Provider, so the store is not resolved at construction.
   */
  private final Provider<HealthScorePreferenceStore> statsProvider;

  public StatsFeatureFactory(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> statsProvider) {
    this.module = module;
    this.statsProvider = statsProvider;
  }

  public static StatsFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> statsProvider) {
    return new StatsFeatureFactory(module, statsProvider);
  }

  public static SleepScoreRepository provideStatsFeature(FeatureRepositoryProvider module,
      HealthScorePreferenceStore stats) {
    // A null from createSleepScoreSource raises NullPointerException via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.createSleepScoreSource(stats));
  }

  @Override
  public SleepScoreRepository get() {
    return provideStatsFeature(module, statsProvider.get());
  }
}
