/*
 * Supplies an HsTimelineDataSource built by
 * FeatureRepositoryProvider.createHsTimelineSectionSource from a ScoreRepository and a
 * HealthScoreRepository. get() resolves the two Providers in that order on each call and passes
 * the values to the static provide method. HsTimelineDataSource is also the input type
 * ProfileFeatureFactory takes to build an HsTimelineUseCase.
 */
package app.di.factory;

import app.catalog.repository.ScoreRepository;
import com.ralnoto.tracker.shared.features.hsTimeline.data.HsTimelineDataSource;
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HealthScoreFeatureFactory implements Factory<HsTimelineDataSource> {
  private final FeatureRepositoryProvider module;

  private final Provider<ScoreRepository> sourceProvider;

  /**
   * Like the score repository Provider, this is resolved only inside get(), after that one.
   */
  private final Provider<HealthScoreRepository> healthScoreProvider;

  public HealthScoreFeatureFactory(FeatureRepositoryProvider module,
      Provider<ScoreRepository> sourceProvider,
      Provider<HealthScoreRepository> healthScoreProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.healthScoreProvider = healthScoreProvider;
  }

  public static HealthScoreFeatureFactory create(FeatureRepositoryProvider module,
      Provider<ScoreRepository> sourceProvider,
      Provider<HealthScoreRepository> healthScoreProvider) {
    return new HealthScoreFeatureFactory(module, sourceProvider, healthScoreProvider);
  }

  public static HsTimelineDataSource provideHealthScoreFeature(FeatureRepositoryProvider module,
      ScoreRepository source, HealthScoreRepository healthScore) {
    // A null from createHsTimelineSectionSource is turned into a NullPointerException by
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.createHsTimelineSectionSource(source, healthScore));
  }

  @Override
  public HsTimelineDataSource get() {
    return provideHealthScoreFeature(module, sourceProvider.get(), healthScoreProvider.get());
  }
}
