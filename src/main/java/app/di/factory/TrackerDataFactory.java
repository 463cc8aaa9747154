/*
 * Supplies SleepSummaryCollectionUseCase by passing a DashboardRepository to the
 * FeatureRepositoryProvider module's createBaseDashboardUseCase. get resolves the repository from
 * its provider on every call and forwards it with the module to the static proxy, so injected and
 * direct callers share one construction path.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository;
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepSummaryCollectionUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackerDataFactory implements Factory<SleepSummaryCollectionUseCase> {
  private final FeatureRepositoryProvider module;

  /**
   * Read only inside get; the constructor just stores it.
   */
  private final Provider<DashboardRepository> repositoryProvider;

  public TrackerDataFactory(FeatureRepositoryProvider module,
      Provider<DashboardRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static TrackerDataFactory create(FeatureRepositoryProvider module,
      Provider<DashboardRepository> repositoryProvider) {
    return new TrackerDataFactory(module, repositoryProvider);
  }

  /**
   * Static form usable without an instance. The use case goes through Preconditions.checkNotNullFromProvides, and nothing
   * is cached here.
   */
  public static SleepSummaryCollectionUseCase proxyProvideTrackerData(FeatureRepositoryProvider instance,
      DashboardRepository repository) {
    // A null from the module makes Preconditions throw NullPointerException rather than passing
    // null to the caller.
    return Preconditions.checkNotNullFromProvides(instance.createBaseDashboardUseCase(repository));
  }

  @Override
  public SleepSummaryCollectionUseCase get() {
    return proxyProvideTrackerData(module, repositoryProvider.get());
  }
}
