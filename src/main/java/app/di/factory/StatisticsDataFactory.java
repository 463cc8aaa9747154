/*
 * Supplies NutritionScoreUseCase by having the FeatureRepositoryProvider module build it from a
 * NutritionScoreRepository through createNutritionScoreUseCase. get resolves the repository from
 * its provider each time and routes through the static proxy. No result is cached, so repeated get
 * calls each reach the module again.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreRepository;
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatisticsDataFactory implements Factory<NutritionScoreUseCase> {
  private final FeatureRepositoryProvider module;

  private final Provider<NutritionScoreRepository> repositoryProvider;

  public StatisticsDataFactory(FeatureRepositoryProvider module,
      Provider<NutritionScoreRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static StatisticsDataFactory create(FeatureRepositoryProvider module,
      Provider<NutritionScoreRepository> repositoryProvider) {
    return new StatisticsDataFactory(module, repositoryProvider);
  }

  /**
   * Static form usable without a factory instance. The module's result goes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static NutritionScoreUseCase proxyProvideStatisticsData(FeatureRepositoryProvider instance,
      NutritionScoreRepository repository) {
    // Preconditions throws NullPointerException if the module returns null, so callers of get
    // never see null.
    return Preconditions.checkNotNullFromProvides(instance.createNutritionScoreUseCase(repository));
  }

  @Override
  public NutritionScoreUseCase get() {
    return proxyProvideStatisticsData(module, repositoryProvider.get());
  }
}
