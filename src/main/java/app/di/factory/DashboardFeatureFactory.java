/*
 * Supplies a ComparisonRepository built by FeatureModule.provideHealthscoreSummaryRepository from
 * a HealthScorePreferenceStore and a ScoreRepository. Each get() call resolves both Providers,
 * preference store first and then score repository, and hands them to the static provide method;
 * nothing is cached between calls.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import app.catalog.repository.ScoreRepository;
import com.ralnoto.tracker.shared.features.comparison.repository.ComparisonRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DashboardFeatureFactory implements Factory<ComparisonRepository> {
  private final FeatureModule module;

  private final Provider<HealthScorePreferenceStore> activityProvider;

  private final Provider<ScoreRepository> summaryProvider;

  public DashboardFeatureFactory(FeatureModule module,
      Provider<HealthScorePreferenceStore> activityProvider,
      Provider<ScoreRepository> summaryProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.summaryProvider = summaryProvider;
  }

  public static DashboardFeatureFactory create(FeatureModule module,
      Provider<HealthScorePreferenceStore> activityProvider,
      Provider<ScoreRepository> summaryProvider) {
    return new DashboardFeatureFactory(module, activityProvider, summaryProvider);
  }

  /**
   * Parameter order follows provideHealthscoreSummaryRepository: the preference store first, then
   * the score repository.
   */
  public static ComparisonRepository provideDashboardFeature(FeatureModule module,
      HealthScorePreferenceStore activity, ScoreRepository summary) {
    // A null result raises NullPointerException through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.provideHealthscoreSummaryRepository(activity, summary));
  }

  @Override
  public ComparisonRepository get() {
    return provideDashboardFeature(module, activityProvider.get(), summaryProvider.get());
  }
}
