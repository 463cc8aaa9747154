/*
 * Supplies MentalScoreUseCase by having the FeatureRepositoryProvider module build it from a
 * MentalScoreRepository via createMentalScoreUseCase. get resolves the repository from its
 * provider on every call and routes through the static proxy, so injected and direct callers take
 * the same path. No instance is kept between calls.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreRepository;
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReportDataFactory implements Factory<MentalScoreUseCase> {
  private final FeatureRepositoryProvider module;

  private final Provider<MentalScoreRepository> repositoryProvider;

  public ReportDataFactory(FeatureRepositoryProvider module,
      Provider<MentalScoreRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static ReportDataFactory create(FeatureRepositoryProvider module,
      Provider<MentalScoreRepository> repositoryProvider) {
    return new ReportDataFactory(module, repositoryProvider);
  }

  /**
   * Callable without an instance. The use case passes through Preconditions.checkNotNullFromProvides before it is
   * returned.
   */
  public static MentalScoreUseCase proxyProvideReportData(FeatureRepositoryProvider instance,
      MentalScoreRepository repository) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get
    // never hands null to its caller.
    return Preconditions.checkNotNullFromProvides(instance.createMentalScoreUseCase(repository));
  }

  @Override
  public MentalScoreUseCase get() {
    return proxyProvideReportData(module, repositoryProvider.get());
  }
}
