/*
 * Supplies GetIndulgencesScoreUseCase. get resolves an IndulgencesRepository from its provider and
 * passes it, with the held FeatureRepositoryProvider module, to the static proxy, which calls
 * createIndulgencesUseCase. A null from the module raises NullPointerException instead of reaching
 * the injected caller. No instance is kept between calls, so each get reaches the module again.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.summary.indulgences.domain.GetIndulgencesScoreUseCase;
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChartDataFactory implements Factory<GetIndulgencesScoreUseCase> {
  private final FeatureRepositoryProvider module;

  /**
   * Queried once per get call; whether it hands back a shared or a new repository depends on how
   * that binding is scoped.
   */
  private final Provider<IndulgencesRepository> repositoryProvider;

  public ChartDataFactory(FeatureRepositoryProvider module,
      Provider<IndulgencesRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static ChartDataFactory create(FeatureRepositoryProvider module,
      Provider<IndulgencesRepository> repositoryProvider) {
    return new ChartDataFactory(module, repositoryProvider);
  }

  /**
   * Usable without a factory instance. The module's return value goes through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static GetIndulgencesScoreUseCase proxyProvideChartData(FeatureRepositoryProvider instance,
      IndulgencesRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.createIndulgencesUseCase(repository));
  }

  @Override
  public GetIndulgencesScoreUseCase get() {
    return proxyProvideChartData(module, repositoryProvider.get());
  }
}
