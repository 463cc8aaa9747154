/*
 * Supplies HsSummaryRepository by combining a ScoreRepository and a HealthScoreRepository through
 * the FeatureRepositoryProvider module's createHsSummarySectionRepository. get resolves both
 * providers on every call, score repository first, and hands them with the module to the static
 * proxy. A null from the module makes Preconditions throw NullPointerException; otherwise the
 * module's object is returned as is. Nothing is cached between calls.
 */
package app.di.factory;

import app.catalog.repository.ScoreRepository;

import com.ralnoto.tracker.shared.features.healthscore.summary.repository.HsSummaryRepository;
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HealthScoreFactory implements Factory<HsSummaryRepository> {
  private final FeatureRepositoryProvider module;

  private final Provider<ScoreRepository> scoreRepositoryProvider;

  private final Provider<HealthScoreRepository> healthScoreRepositoryProvider;

  public HealthScoreFactory(FeatureRepositoryProvider module,
      Provider<ScoreRepository> scoreRepositoryProvider,
      Provider<HealthScoreRepository> healthScoreRepositoryProvider) {
    this.module = module;
    this.scoreRepositoryProvider = scoreRepositoryProvider;
    this.healthScoreRepositoryProvider = healthScoreRepositoryProvider;
  }

  public static HealthScoreFactory create(FeatureRepositoryProvider module,
      Provider<ScoreRepository> scoreRepositoryProvider,
      Provider<HealthScoreRepository> healthScoreRepositoryProvider) {
    return new HealthScoreFactory(module, scoreRepositoryProvider, healthScoreRepositoryProvider);
  }

  /**
   * Static form for callers that already hold the module and both repositories. The module's
   * result goes through Preconditions.checkNotNullFromProvides.
   */
  public static HsSummaryRepository proxyProvideHealthScore(FeatureRepositoryProvider instance,
      ScoreRepository scoreRepository, HealthScoreRepository healthScoreRepository) {
    return Preconditions.checkNotNullFromProvides(instance.createHsSummarySectionRepository(scoreRepository, healthScoreRepository));
  }

  @Override
  public HsSummaryRepository get() {
    // Arguments are evaluated left to right, so the ScoreRepository is resolved before the
    // HealthScoreRepository; if the first provider throws, the second is never asked.
    return proxyProvideHealthScore(module, scoreRepositoryProvider.get(), healthScoreRepositoryProvider.get());
  }
}
