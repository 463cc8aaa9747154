/*
 * Supplies GetSleepScoreUseCase by asking the held FeatureRepositoryProvider module to build one
 * from a SleepScoreRepository. get pulls the repository from its provider, then hands both to the
 * static proxy, which delegates to the module and throws NullPointerException through
 * Preconditions if the module returns null. Nothing is kept between calls, so each get returns
 * whatever the module gives back that time.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.sleepscore.domain.GetSleepScoreUseCase;
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepScoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AlertDataFactory implements Factory<GetSleepScoreUseCase> {
  private final FeatureRepositoryProvider module;

  private final Provider<SleepScoreRepository> repositoryProvider;

  public AlertDataFactory(FeatureRepositoryProvider module,
      Provider<SleepScoreRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static AlertDataFactory create(FeatureRepositoryProvider module,
      Provider<SleepScoreRepository> repositoryProvider) {
    return new AlertDataFactory(module, repositoryProvider);
  }

  /**
   * Static form usable without a factory. The use case goes through Preconditions.checkNotNullFromProvides.
   */
  public static GetSleepScoreUseCase proxyProvideAlertData(FeatureRepositoryProvider instance,
      SleepScoreRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.createSleepScoreUseCase(repository));
  }

  @Override
  public GetSleepScoreUseCase get() {
    // Java evaluates the argument before the call, so any failure in resolving the repository
    // surfaces before createSleepScoreUseCase runs.
    return proxyProvideAlertData(module, repositoryProvider.get());
  }
}
