/*
 * Supplies WheelSectionRepository by combining a HealthScorePreferenceStore, a
 * HealthScoreUpdateRepository and a WheelUiStateRepository through FeatureModule's
 * provideWheelRepository. get resolves all three providers on each call, in that order, and passes
 * them with the module to the static proxy. The proxy calls the module and throws
 * NullPointerException through Preconditions if it returns null. No result is cached, so every get
 * reaches the module again.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;

import com.ralnoto.tracker.shared.features.healthscore.HealthScoreUpdateRepository;
import com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository;
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResultMapperFactory implements Factory<WheelSectionRepository> {
  private final FeatureModule module;

  /**
   * Each of the three providers is read once per get and never in the constructor, so building the
   * factory resolves none of them.
   */
  private final Provider<HealthScorePreferenceStore> storeProvider;

  private final Provider<HealthScoreUpdateRepository> updateRepositoryProvider;

  private final Provider<WheelUiStateRepository> uiStateProvider;

  public ResultMapperFactory(FeatureModule module, Provider<HealthScorePreferenceStore> storeProvider,
      Provider<HealthScoreUpdateRepository> updateRepositoryProvider,
      Provider<WheelUiStateRepository> uiStateProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.updateRepositoryProvider = updateRepositoryProvider;
    this.uiStateProvider = uiStateProvider;
  }

  public static ResultMapperFactory create(FeatureModule module,
      Provider<HealthScorePreferenceStore> storeProvider,
      Provider<HealthScoreUpdateRepository> updateRepositoryProvider,
      Provider<WheelUiStateRepository> uiStateProvider) {
    return new ResultMapperFactory(module, storeProvider, updateRepositoryProvider, uiStateProvider);
  }

  /**
   * Static form for callers that already hold the module and all three dependencies. The module's
   * result goes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static WheelSectionRepository proxyProvideResultMapper(FeatureModule instance,
      HealthScorePreferenceStore store, HealthScoreUpdateRepository updateRepository,
      WheelUiStateRepository uiState) {
    return Preconditions.checkNotNullFromProvides(instance.provideWheelRepository(store, updateRepository, uiState));
  }

  @Override
  public WheelSectionRepository get() {
    // Java evaluates the arguments left to right, so if the store provider throws, the update and
    // UI state repositories are never requested.
    return proxyProvideResultMapper(module, storeProvider.get(), updateRepositoryProvider.get(), uiStateProvider.get());
  }
}
