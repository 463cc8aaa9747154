/*
 * Supplies GetPhysicalScoreUseCase by having the FeatureRepositoryProvider module build it from a
 * PhysicalHealthRepository. get obtains the repository from its provider, then routes through the
 * static proxy, keeping one construction path for injected and direct callers. Nothing is kept
 * between calls, so each get asks the module again.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.summary.physical.domain.GetPhysicalScoreUseCase;
import com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalHealthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GoalDataFactory implements Factory<GetPhysicalScoreUseCase> {
  private final FeatureRepositoryProvider module;

  private final Provider<PhysicalHealthRepository> repositoryProvider;

  public GoalDataFactory(FeatureRepositoryProvider module,
      Provider<PhysicalHealthRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static GoalDataFactory create(FeatureRepositoryProvider module,
      Provider<PhysicalHealthRepository> repositoryProvider) {
    return new GoalDataFactory(module, repositoryProvider);
  }

  /**
   * Callable without an instance. The use case passes through Preconditions.checkNotNullFromProvides before it is
   * returned.
   */
  public static GetPhysicalScoreUseCase proxyProvideGoalData(FeatureRepositoryProvider instance,
      PhysicalHealthRepository repository) {
    // checkNotNullFromProvides throws NullPointerException when createPhysicalHealthUseCase
    // returns null, so a null never reaches callers.
    return Preconditions.checkNotNullFromProvides(instance.createPhysicalHealthUseCase(repository));
  }

  @Override
  public GetPhysicalScoreUseCase get() {
    return proxyProvideGoalData(module, repositoryProvider.get());
  }
}
